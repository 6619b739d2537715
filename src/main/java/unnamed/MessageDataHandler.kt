/*
 * create picks a worker class for the push type and wraps it in a Handler, or returns null when
 * there is nothing to fetch. Both handle and PushHandlerFactory end in enqueue.
 */
package unnamed

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import pl.norratix.gminformix.data.model.PushMessage
import pl.norratix.gminformix.gcm.PushType
import pl.norratix.gminformix.worker.RefreshMessagesWorker
import pl.norratix.gminformix.worker.gok.GokMessagesWorker

/**
 * Fetches what a push with message data announces: a worker, given the push JSON as "message",
 * downloads and stores the sender's messages: the GOK module's GokMessagesWorker for the waste operator's
 * announcements, RefreshMessagesWorker for the rest. A GOK reminder carries no message data.
 */
object MessageDataHandler {
    /**
     * Public so that PushHandlerFactory can enqueue the same worker without a Handler.
     */
    val refreshWorker: Class<out ListenableWorker> = RefreshMessagesWorker::class.java

    class Handler(private val worker: Class<out ListenableWorker>) {
        fun handle(json: String) = enqueue(json, worker)
    }

    fun create(push: PushMessage): Handler? = when (push.pushType) {
        PushType.GOK_MESSAGE, PushType.GOK_AUTOMATIC -> Handler(GokMessagesWorker::class.java)
        // With null, the caller enqueues nothing.
        PushType.GOK_REMINDER, PushType.UNKNOWN -> null
        else -> Handler(refreshWorker)
    }

    fun enqueue(json: String, worker: Class<out ListenableWorker>) {
        // Each call adds a new one-time request, so two pushes start two workers; the tag is the
        // worker's class name, so all work of one worker class can be found or cancelled together.
        WorkManager.getInstance().enqueue(
            OneTimeWorkRequest.Builder(worker)
                .addTag(worker.simpleName)
                .setInputData(Data.Builder().putString("message", json).build())
                .build()
        )
    }
}
