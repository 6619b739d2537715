/*
 * Answers NotificationProvider with Realm queries over RealmInAppNotification: by several sender
 * or message ids, by location, by one sender, all rows, or only unread ones. Each read returns the
 * RealmResults of findAll, even where the interface declares a List.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmInAppNotification

class INotificationProvider : NotificationProvider {
   /**
    * `in` matches rows whose senderId equals any id in the array.
    */
   override fun getSenderNotificationBySendersIds(realm: Realm, senderIds: Array<String>): RealmResults<RealmInAppNotification> =
      realm.where<RealmInAppNotification>().`in`("senderId", senderIds).findAll()

   override fun getNotificationByMessagesId(realm: Realm, ids: Array<String>): RealmResults<RealmInAppNotification> =
      realm.where<RealmInAppNotification>().`in`("messageId", ids).findAll()

   override fun getNotificationsByLocationId(realm: Realm, locationId: Int): RealmResults<RealmInAppNotification> =
      realm.where<RealmInAppNotification>().equalTo("locationId", locationId).findAll()

   /**
    * A sender can have several notifications, and findFirst returns one of them without any
    * ordering.
    */
   override fun getSenderNotificationBySenderId(realm: Realm, senderId: String): RealmInAppNotification? =
      realm.where<RealmInAppNotification>().equalTo("senderId", senderId).findFirst()

   override fun getAllNotifications(realm: Realm): List<RealmInAppNotification> = realm.where<RealmInAppNotification>().findAll()

   override fun getUnreadNotifications(realm: Realm): List<RealmInAppNotification> = unread(realm).findAll()

   override fun getUnreadNotificationsCount(realm: Realm): Long = unread(realm).count()

   /**
    * Shared by the list and the count so that both use the same unread filter.
    */
   private fun unread(realm: Realm): RealmQuery<RealmInAppNotification> =
      realm.where<RealmInAppNotification>().equalTo("isRead", false)
}
