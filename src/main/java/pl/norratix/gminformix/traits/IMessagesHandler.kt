package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.domain.models.AutoDeleteOption

/**
 * The writing members need the caller's write transaction.
 */
class IMessagesHandler : MessagesHandler {

    private fun townMessages(realm: Realm, townId: Long): RealmQuery<RealmMessage> =
        realm.where<RealmMessage>().equalTo("townIds.value", townId)

    override fun getSenderMessages(realm: Realm, townId: Long, sender: RealmSender): RealmResults<RealmMessage> =
        getMessagesBySenderId(realm, townId, sender.senderId ?: "")

    override fun getMessagesBySenderId(realm: Realm, townId: Long, senderId: String): RealmResults<RealmMessage> =
        townMessages(realm, townId).equalTo("senderId", senderId).findAll()

    override fun getUnreadMessagesCount(realm: Realm, townId: Long, sender: RealmSender): Long =
        townMessages(realm, townId).equalTo("senderId", sender.senderId ?: "").equalTo("isRead", false).count()

    override fun getUnreadMessagesCount(realm: Realm, townId: Long): Long =
        townMessages(realm, townId).equalTo("isRead", false).count()

    override fun markMessagesAsRead(realm: Realm, townId: Long, senderId: String) {
        getMessagesBySenderId(realm, townId, senderId).forEach { it.isRead = true }
    }

    override fun deleteReadMessages(realm: Realm, townId: Long, senderId: String, removeFavourites: Boolean) {
        val read = townMessages(realm, townId).equalTo("senderId", senderId).equalTo("isRead", true)
        (if (removeFavourites) read else read.equalTo("isFavourite", false)).findAll().deleteAllFromRealm()
    }

    /** Messages sent more than the option's days ago go; NEVER keeps every message. */
    override fun removeOutdatedMessages(realm: Realm, autoDeleteOption: AutoDeleteOption) {
        if (autoDeleteOption == AutoDeleteOption.NEVER) return
        val cutoff = System.currentTimeMillis() / 1000 - autoDeleteOption.days * 24L * 3600
        realm.where<RealmMessage>().lessThan("sent", cutoff).findAll().deleteAllFromRealm()
    }

    override fun getMessagesByLocationId(realm: Realm, locationId: Int): RealmResults<RealmMessage> =
        realm.where<RealmMessage>().equalTo("mainLocationId", locationId).findAll()

    override fun getMessagesByLogicalLocationId(realm: Realm, logicalLocationId: String): RealmResults<RealmMessage> =
        realm.where<RealmMessage>().equalTo("pois.id", logicalLocationId).findAll()

    override fun getMessagesWithLogicalLocationId(realm: Realm, logicalLocationId: String): RealmResults<RealmMessage> =
        realm.where<RealmMessage>().equalTo("pois.id", logicalLocationId).or().equalTo("poiCount", 0).findAll()

    override fun markMessagesAndNotificationsAsRead(realm: Realm, senderId: String) {
        realm.where<RealmMessage>().equalTo("senderId", senderId).findAll().forEach { it.isRead = true }
        realm.where<RealmInAppNotification>().equalTo("senderId", senderId).findAll().forEach { it.isRead = true }
    }

    override fun removeMessage(realm: Realm, messageId: String) {
        realm.where<RealmMessage>().equalTo("id", messageId).findAll().deleteAllFromRealm()
        realm.where<RealmInAppNotification>().equalTo("messageId", messageId).findAll().deleteAllFromRealm()
    }

    override fun markMessageAndNotificationAsRead(realm: Realm, messageId: String) {
        realm.where<RealmMessage>().equalTo("id", messageId).findFirst()?.isRead = true
        realm.where<RealmInAppNotification>().equalTo("messageId", messageId).findAll().forEach { it.isRead = true }
    }
}
