/*
 * Deletes one message in the background via WorkManager. The companion's enqueue packs the message
 * id into the input data, and doWork later reads it back through messageId. doWork then removes
 * the message inside a Realm transaction. The worker also implements MessagesHandler itself,
 * forwarding each method unchanged to the handler from ServiceLocator, so doWork's removeMessage
 * call lands in that shared handler.
 */
package pl.norratix.gminformix.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.realm.Realm
import io.realm.RealmResults
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.domain.models.AutoDeleteOption
import pl.norratix.gminformix.traits.MessagesHandler
import unnamed.ServiceLocator

class RemoveMessageWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters), MessagesHandler {

    /**
     * Resolved once, when WorkManager constructs the worker, and reused by every forwarding
     * override below.
     */
    private val messagesHandler: MessagesHandler = ServiceLocator.messagesHandler()

    /**
     * Read from inputData on each access. If enqueue was never given the key, this yields an empty
     * string rather than null, and that empty id is what reaches removeMessage.
     */
    private val messageId: String
        get() = inputData.getString(KEY_MESSAGE_ID) ?: ""

    /**
     * The Realm is opened and closed within use, so it is released even if the transaction throws.
     * Success is returned whenever the transaction completes without throwing.
     */
    override suspend fun doWork(): Result {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { removeMessage(it, messageId) }
        }
        return Result.success()
    }

    companion object {
        /**
         * Shared by enqueue, which writes it, and messageId, which reads it; both must use the
         * same string or the id is lost.
         */
        private const val KEY_MESSAGE_ID = "RemoveMessageWorker:message_id"

        fun enqueue(messageId: String) {
            val data = Data.Builder()
                .putString(KEY_MESSAGE_ID, messageId)
                .build()

            // The request has no constraints, so it runs as soon as WorkManager allows. The tag
            // lets other code query or cancel all pending removals together.
            OneTimeWorkRequestBuilder<RemoveMessageWorker>()
                .addTag("RemoveMessageWorker")
                .setInputData(data)
                .build()
                .let(WorkManager.getInstance()::enqueue)
        }
    }

    /**
     * This and every override below pass their arguments straight to messagesHandler and return
     * its result, adding no logic of their own.
     */
    override fun getSenderMessages(realm: Realm, townId: Long, sender: RealmSender): RealmResults<RealmMessage> {
        return messagesHandler.getSenderMessages(realm, townId, sender)
    }

    override fun deleteReadMessages(realm: Realm, townId: Long, senderId: String, removeFavourites: Boolean) {
        return messagesHandler.deleteReadMessages(realm, townId, senderId, removeFavourites)
    }

    override fun removeOutdatedMessages(realm: Realm, autoDeleteOption: AutoDeleteOption) {
        return messagesHandler.removeOutdatedMessages(realm, autoDeleteOption)
    }

    override fun saveMessages(realm: Realm, senderId: String, messages: List<Message>, locations: List<RealmLocation>) {
        return messagesHandler.saveMessages(realm, senderId, messages, locations)
    }

    override fun getUnreadMessagesCount(realm: Realm, townId: Long, sender: RealmSender): Long {
        return messagesHandler.getUnreadMessagesCount(realm, townId, sender)
    }

    override fun getMessagesBySenderId(realm: Realm, townId: Long, senderId: String): RealmResults<RealmMessage> {
        return messagesHandler.getMessagesBySenderId(realm, townId, senderId)
    }

    override fun markMessagesAsRead(realm: Realm, townId: Long, senderId: String) {
        return messagesHandler.markMessagesAsRead(realm, townId, senderId)
    }

    override fun getMessagesByLocationId(realm: Realm, locationId: Int): RealmResults<RealmMessage> {
        return messagesHandler.getMessagesByLocationId(realm, locationId)
    }

    override fun getMessagesByLogicalLocationId(realm: Realm, id: String): RealmResults<RealmMessage> {
        return messagesHandler.getMessagesByLogicalLocationId(realm, id)
    }

    override fun markMessagesAndNotificationsAsRead(realm: Realm, senderId: String) {
        return messagesHandler.markMessagesAndNotificationsAsRead(realm, senderId)
    }

    /**
     * doWork reaches the handler through this method, calling it from inside the transaction it
     * opened.
     */
    override fun removeMessage(realm: Realm, id: String) {
        return messagesHandler.removeMessage(realm, id)
    }

    override fun getMessagesWithLogicalLocationId(realm: Realm, id: String): RealmResults<RealmMessage> {
        return messagesHandler.getMessagesWithLogicalLocationId(realm, id)
    }

    override fun markMessageAndNotificationAsRead(realm: Realm, messageId: String) {
        return messagesHandler.markMessageAndNotificationAsRead(realm, messageId)
    }

    override fun getUnreadMessagesCount(realm: Realm, townId: Long): Long {
        return messagesHandler.getUnreadMessagesCount(realm, townId)
    }
}
