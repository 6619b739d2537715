/*
 * Turns each GokMessage into a RealmMessage tied to the saver's sender and writes them all in one
 * Realm transaction, calling onMessageSaved with each written copy as it goes. After the
 * transaction, onAllMessagesSaved follows; a RuntimeException calls onError instead.
 */
package pl.norratix.gok

import io.realm.Realm
import io.realm.RealmList
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gok.data.GokMessage

/**
 * Stores the operator's messages among the app's messages (so the town page counts the unread ones),
 * in one transaction, telling the callback of each and of the end.
 */
class GokMessagesSaver(private val senderId: String) {

    interface Callback {
        fun onMessageSaved(message: RealmMessage)
        fun onAllMessagesSaved()
        fun onError()
    }

    fun save(messages: List<GokMessage>, callback: Callback) {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { r ->
                    messages.forEach { callback.onMessageSaved(r.copyToRealmOrUpdate(map(it))) }
                }
            }
        } catch (e: RuntimeException) {
            // An exception cancels the whole transaction, so onMessageSaved may already have run
            // for messages that end up not stored.
            callback.onError()
            return
        }
        callback.onAllMessagesSaved()
    }

    private fun map(message: GokMessage) = RealmMessage(
        id = message.id,
        title = message.title,
        content = message.content,
        sent = message.sent,
        senderId = senderId,
        isRead = message.isRead,
        isFavourite = message.isFavourite,
        realmAttachments = RealmList<RealmAttachment>().apply {
            // Each attachment keeps only its uri, stored as url, and its type.
            addAll(message.attachments.map { RealmAttachment(url = it.uri, type = it.type) })
        }
    )
}
