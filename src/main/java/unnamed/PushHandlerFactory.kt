/*
 * create only chooses a handler; the returned handler holds the push and acts only when handle is
 * called with a context.
 */
package unnamed

import android.content.Context
import pl.norratix.gminformix.data.model.PushMessage
import pl.norratix.gminformix.gcm.PushType
import pl.norratix.gminformix.worker.NotificationFactory

/**
 * What a push does at once, by its type: a push announcing a message shows its notification now
 * (MessageDataHandler fetches the message); any other known push is handed to
 * RefreshMessagesWorker, which shows it when done. An unknown type is an error.
 */
object PushHandlerFactory {
    interface PushHandler {
        fun handle(context: Context)
    }

    fun create(push: PushMessage): PushHandler = when {
        // Thrown from create, before any handler exists.
        push.pushType == PushType.UNKNOWN -> throw IllegalArgumentException("Unknown push type ${push.type}")
        push.hasMessageData() -> object : PushHandler {
            override fun handle(context: Context) = NotificationFactory.create(push).show(context)
        }
        else -> object : PushHandler {
            // The push is turned back into JSON to become the worker's input.
            override fun handle(context: Context) = MessageDataHandler.enqueue(PushMessage.toJson(push), MessageDataHandler.refreshWorker)
        }
    }
}
