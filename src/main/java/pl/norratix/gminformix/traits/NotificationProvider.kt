/*
 * Declares the in-app notification reads that INotificationProvider answers with Realm queries: by
 * sender or message ids, by location, all, or only unread.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmResults
import pl.norratix.gminformix.data.model.RealmInAppNotification

/**
 * Reads the stored in-app notifications.
 */
interface NotificationProvider {
   fun getSenderNotificationBySendersIds(realm: Realm, senderIds: Array<String>): RealmResults<RealmInAppNotification>

   fun getNotificationByMessagesId(realm: Realm, ids: Array<String>): RealmResults<RealmInAppNotification>

   fun getNotificationsByLocationId(realm: Realm, locationId: Int): RealmResults<RealmInAppNotification>

   fun getSenderNotificationBySenderId(realm: Realm, senderId: String): RealmInAppNotification?

   fun getAllNotifications(realm: Realm): List<RealmInAppNotification>

   fun getUnreadNotifications(realm: Realm): List<RealmInAppNotification>

   /**
    * Counts what getUnreadNotifications lists, without loading the rows.
    */
   fun getUnreadNotificationsCount(realm: Realm): Long
}
