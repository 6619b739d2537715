/*
 * Names the Realm table and fields of in-app notification records, so queries use constants
 * instead of repeating string literals.
 */
package pl.norratix.gminformix.data.model

object InAppNotificationContract {
    const val TABLE_NAME = "RealmInAppNotification"
    const val ID = "id"
    const val MESSAGE_ID = "messageId"
    const val LOCATION_ID = "locationId"
    const val SENDER_ID = "senderId"
    const val IS_READ = "isRead"
    const val TIMESTAMP = "timestamp"
    const val TYPE = "type"
}
