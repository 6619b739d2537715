/*
 * Keeps the Realm store of messages: per-town reads and counts, read flags, deletions and saving
 * the messages from the server. A message belongs to a town through its townIds list. Every
 * per-town query matches that list through townMessages, so one message can show under several
 * towns. saveMessages picks those towns and also fills poiCount and mainLocationId, which the
 * location queries read back. The members that mark or remove by message id or by sender alone
 * also update the matching RealmInAppNotification rows.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmLong
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmMessageLocation
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmSenderGroup
import pl.norratix.gminformix.domain.models.AutoDeleteOption

/**
 * The writing members need the caller's write transaction.
 */
class IMessagesHandler : MessagesHandler {

    /**
     * Messages whose townIds list holds this town id; every per-town query starts here.
     */
    private fun townMessages(realm: Realm, townId: Long): RealmQuery<RealmMessage> =
        realm.where<RealmMessage>().equalTo("townIds.value", townId)

    override fun getSenderMessages(realm: Realm, townId: Long, sender: RealmSender): RealmResults<RealmMessage> =
        getMessagesBySenderId(realm, townId, sender.senderId ?: "")

    override fun getMessagesBySenderId(realm: Realm, townId: Long, senderId: String): RealmResults<RealmMessage> =
        townMessages(realm, townId).equalTo("senderId", senderId).findAll()

    /**
     * The same filter as getMessagesBySenderId, narrowed to unread and counted without loading the
     * rows.
     */
    override fun getUnreadMessagesCount(realm: Realm, townId: Long, sender: RealmSender): Long =
        townMessages(realm, townId).equalTo("senderId", sender.senderId ?: "").equalTo("isRead", false).count()

    /**
     * All senders together: the town's unread total.
     */
    override fun getUnreadMessagesCount(realm: Realm, townId: Long): Long =
        townMessages(realm, townId).equalTo("isRead", false).count()

    override fun markMessagesAsRead(realm: Realm, townId: Long, senderId: String) {
        // Flags every message of the sender in the town, including ones already read. The
        // notifications keep their own flags.
        getMessagesBySenderId(realm, townId, senderId).forEach { it.isRead = true }
    }

    override fun deleteReadMessages(realm: Realm, townId: Long, senderId: String, removeFavourites: Boolean) {
        // Only read messages go, and bookmarked ones stay unless removeFavourites is set. Deleting
        // removes the message itself, so it also leaves every other town in its townIds.
        val read = townMessages(realm, townId).equalTo("senderId", senderId).equalTo("isRead", true)
        (if (removeFavourites) read else read.equalTo("isFavourite", false)).findAll().deleteAllFromRealm()
    }

    /** Messages sent more than the option's days ago go; NEVER keeps every message. */
    override fun removeOutdatedMessages(realm: Realm, autoDeleteOption: AutoDeleteOption) {
        if (autoDeleteOption == AutoDeleteOption.NEVER) return
        // sent is compared in seconds since the epoch, and the 24L keeps the product in Long.
        // Example: 7 days subtracts 604800 from the current second.
        val cutoff = System.currentTimeMillis() / 1000 - autoDeleteOption.days * 24L * 3600
        // Covers every town and sender, bookmarked messages included; the notifications of deleted
        // messages stay.
        realm.where<RealmMessage>().lessThan("sent", cutoff).findAll().deleteAllFromRealm()
    }

    /**
     * Stores each message for the user's towns it reaches: the towns its places name, or, with no
     * places, every town where the user has the sender. A message reaching none of them is skipped;
     * a stored one keeps its read and bookmark state.
     */
    override fun saveMessages(realm: Realm, senderId: String, messages: List<Message>, locations: List<RealmLocation>) {
        // A sender can have a row per town, so this collects every town id under which the sender
        // is stored.
        val senderTowns = realm.where<RealmSender>().equalTo("senderId", senderId).findAll().mapNotNull { it.townId }
        for (message in messages) {
            // A message without an id is skipped, since it can't be matched with a stored one.
            val id = message.message_id ?: continue
            // The places' town_gus_id values, compared with each location's townTerytId below.
            val places = message.pois.orEmpty().mapNotNull { it.town_gus_id }
            // Example: a message whose places lie in one of the user's towns keeps only that
            // location. A message with no places keeps every location whose town has this sender.
            val towns = locations.filter {
                if (places.isEmpty()) senderTowns.contains(it.town.id) else places.contains(it.townTerytId)
            }
            if (towns.isEmpty()) continue
            // Read before the write because insertOrUpdate writes the whole row; without it,
            // isRead and isFavourite would fall back to their defaults.
            val stored = realm.where<RealmMessage>().equalTo("id", id).findFirst()
            // The sender's groups that the message lists, taken from the first stored row of that
            // sender.
            val groups = realm.where<RealmSender>().equalTo("senderId", senderId).findFirst()?.groups
                ?.filter { message.groups.orEmpty().contains(it.id) }.orEmpty()
            realm.insertOrUpdate(RealmMessage(
                id = id,
                realmAttachments = RealmList<RealmAttachment>().apply {
                    addAll(message.attachments.orEmpty().map { RealmAttachment(it.name, it.url, it.size, it.type) })
                },
                content = message.content,
                title = message.title,
                sent = message.sent,
                lat = message.lat,
                lng = message.lng,
                senderId = senderId,
                isRead = stored?.isRead ?: (message.from_user == true),
                category = message.category,
                priority = message.priority,
                canReply = message.can_reply ?: false,
                fromUser = message.from_user ?: false,
                isFavourite = stored?.isFavourite ?: false,
                poiCount = message.pois.orEmpty().size,
                townCount = towns.size,
                pois = RealmList<RealmMessageLocation>().apply {
                    addAll(message.pois.orEmpty().map { RealmMessageLocation(it.id, townGusId = it.town_gus_id, street = it.street, number = it.number) })
                },
                townIds = RealmList<RealmLong>().apply { addAll(towns.map { RealmLong(it.town.id) }) },
                directCommunication = message.two_way ?: false,
                pollId = message.attachment_uri,
                groups = RealmList<RealmSenderGroup>().apply { addAll(groups) },
                mainLocationId = towns.first().logicalLocations.firstOrNull()?.mainLocationId ?: -1
            ))
        }
    }

    override fun getMessagesByLocationId(realm: Realm, locationId: Int): RealmResults<RealmMessage> =
        realm.where<RealmMessage>().equalTo("mainLocationId", locationId).findAll()

    override fun getMessagesByLogicalLocationId(realm: Realm, logicalLocationId: String): RealmResults<RealmMessage> =
        realm.where<RealmMessage>().equalTo("pois.id", logicalLocationId).findAll()

    override fun getMessagesWithLogicalLocationId(realm: Realm, logicalLocationId: String): RealmResults<RealmMessage> =
        realm.where<RealmMessage>().equalTo("pois.id", logicalLocationId).or().equalTo("poiCount", 0).findAll()

    override fun markMessagesAndNotificationsAsRead(realm: Realm, senderId: String) {
        // Unlike markMessagesAsRead, this spans every town and also flags the sender's
        // notifications.
        realm.where<RealmMessage>().equalTo("senderId", senderId).findAll().forEach { it.isRead = true }
        realm.where<RealmInAppNotification>().equalTo("senderId", senderId).findAll().forEach { it.isRead = true }
    }

    override fun removeMessage(realm: Realm, messageId: String) {
        // The notifications pointing to the message go with it.
        realm.where<RealmMessage>().equalTo("id", messageId).findAll().deleteAllFromRealm()
        realm.where<RealmInAppNotification>().equalTo("messageId", messageId).findAll().deleteAllFromRealm()
    }

    override fun markMessageAndNotificationAsRead(realm: Realm, messageId: String) {
        // findFirst takes the message with this id; findAll flags every notification that points
        // to it.
        realm.where<RealmMessage>().equalTo("id", messageId).findFirst()?.isRead = true
        realm.where<RealmInAppNotification>().equalTo("messageId", messageId).findAll().forEach { it.isRead = true }
    }
}
