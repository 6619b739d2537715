/*
 * Each SenderCommand constant applies its change to the Realm it is given, which must be in a
 * write transaction because the change updates and deletes objects.
 */
package unnamed

import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender

/**
 * Leaving a sender in a town: its groups are unselected and the messages it sent there go. Messages it
 * shares with another town stay; only this town is taken off them.
 */
class UnsubscribeSender(
    val townId: Long,
    val senderId: String,
    val hasSharedMessages: Boolean,
    val sharedMessagesIds: List<String?>
)

enum class SenderCommand {
    UNSUBSCRIBE_SENDER {
        override fun execute(realm: Realm, command: UnsubscribeSender) {
            // If the sender has no row in this town, the selection reset is skipped.
            realm.where<RealmSender>().equalTo("townId", command.townId).equalTo("senderId", command.senderId)
                .findFirst()?.apply {
                    groups.forEach { it.isSelected = false }
                    selectedCount = 0
                    hasSelected = false
                }
            // Realm queries add conditions in place, so the filters below narrow this same query.
            val messages = realm.where<RealmMessage>().equalTo("senderId", command.senderId)
            if (command.hasSharedMessages) {
                // Only messages whose single town is this one are deleted.
                messages.equalTo("townCount", 1).equalTo("townIds.value", command.townId).findAll().deleteAllFromRealm()
                // Each shared message loses this town, and townCount follows: a message in two
                // towns, minus this one, is left with a count of 1.
                realm.where<RealmMessage>().`in`("id", command.sharedMessagesIds.toTypedArray()).findAll().forEach { message ->
                    message.townIds?.removeAll { it.value == command.townId }
                    message.townCount = message.townIds?.size ?: 0
                }
            } else {
                // Without shared messages, the sender's messages are deleted whatever their town,
                // together with its in-app notifications.
                messages.findAll().deleteAllFromRealm()
                realm.where<RealmInAppNotification>().equalTo("senderId", command.senderId).findAll().deleteAllFromRealm()
            }
        }
    };

    abstract fun execute(realm: Realm, command: UnsubscribeSender)
}
