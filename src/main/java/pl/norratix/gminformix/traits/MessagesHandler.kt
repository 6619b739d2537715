package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmResults
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.domain.models.AutoDeleteOption

/**
 * Reads and writes the stored messages of the senders; the writing members expect the caller's
 * write transaction. A town's messages are those whose townIds hold the town's id.
 */
interface MessagesHandler {
    fun getSenderMessages(realm: Realm, townId: Long, sender: RealmSender): RealmResults<RealmMessage>

    fun deleteReadMessages(realm: Realm, townId: Long, senderId: String, removeFavourites: Boolean)

    fun removeOutdatedMessages(realm: Realm, autoDeleteOption: AutoDeleteOption)

    fun saveMessages(realm: Realm, senderId: String, messages: List<Message>, locations: List<RealmLocation>)

    fun getUnreadMessagesCount(realm: Realm, townId: Long, sender: RealmSender): Long

    fun getUnreadMessagesCount(realm: Realm, townId: Long): Long

    fun getMessagesBySenderId(realm: Realm, townId: Long, senderId: String): RealmResults<RealmMessage>

    fun markMessagesAsRead(realm: Realm, townId: Long, senderId: String)

    fun getMessagesByLocationId(realm: Realm, locationId: Int): RealmResults<RealmMessage>

    fun getMessagesByLogicalLocationId(realm: Realm, id: String): RealmResults<RealmMessage>

    fun getMessagesWithLogicalLocationId(realm: Realm, id: String): RealmResults<RealmMessage>

    fun markMessagesAndNotificationsAsRead(realm: Realm, senderId: String)

    fun removeMessage(realm: Realm, id: String)

    fun markMessageAndNotificationAsRead(realm: Realm, messageId: String)
}
