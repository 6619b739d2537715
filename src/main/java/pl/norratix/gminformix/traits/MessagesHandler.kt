/*
 * Declares the message store's reads, counts and writes, implemented over Realm by
 * IMessagesHandler. Each member takes the Realm it works on, so the caller chooses the thread and
 * holds the transaction for writes.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmResults
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.domain.models.AutoDeleteOption

/**
 * Reads and marks the stored messages of the user's towns. A message reaches the towns in its
 * townIds; messages of a town's sender are those of its senderId listing the town.
 */
interface MessagesHandler {
    fun getSenderMessages(realm: Realm, townId: Long, sender: RealmSender): RealmResults<RealmMessage>

    fun getMessagesBySenderId(realm: Realm, townId: Long, senderId: String): RealmResults<RealmMessage>

    fun getUnreadMessagesCount(realm: Realm, townId: Long, sender: RealmSender): Long

    fun getUnreadMessagesCount(realm: Realm, townId: Long): Long

    /**
     * Flags every message of the sender in that town, including ones already read.
     */
    fun markMessagesAsRead(realm: Realm, townId: Long, senderId: String)

    /**
     * removeFavourites decides whether bookmarked read messages are deleted too.
     */
    fun deleteReadMessages(realm: Realm, townId: Long, senderId: String, removeFavourites: Boolean)

    /**
     * The cutoff counts back the option's days from now.
     */
    fun removeOutdatedMessages(realm: Realm, autoDeleteOption: AutoDeleteOption)

    /** Stores a sender's messages, from the server, for the user's locations they reach. */
    fun saveMessages(realm: Realm, senderId: String, messages: List<Message>, locations: List<RealmLocation>)

    /**
     * locationId is compared with the mainLocationId that saveMessages stores.
     */
    fun getMessagesByLocationId(realm: Realm, locationId: Int): RealmResults<RealmMessage>

    fun getMessagesByLogicalLocationId(realm: Realm, logicalLocationId: String): RealmResults<RealmMessage>

    /**
     * Unlike getMessagesByLogicalLocationId, this also returns messages that have no places.
     */
    fun getMessagesWithLogicalLocationId(realm: Realm, logicalLocationId: String): RealmResults<RealmMessage>

    fun markMessagesAndNotificationsAsRead(realm: Realm, senderId: String)

    fun removeMessage(realm: Realm, messageId: String)

    fun markMessageAndNotificationAsRead(realm: Realm, messageId: String)
}
