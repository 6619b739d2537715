/*
 * Groups string constants that name the message table and its fields, so code that builds queries
 * or maps records can use one shared spelling instead of repeated literals.
 */
package pl.norratix.gminformix.data.model

object MessageContract {
    const val TABLE_NAME = "RealmMessage"

    const val ATTACHMENTS = "realmAttachments"
    const val CONTENT = "content"
    const val TITLE = "title"
    const val ID = "id"
    const val SENT = "sent"
    const val LAT = "lat"
    const val LNG = "lng"
    /**
     * The stored names differ from the constant names in places: MESSAGE_TYPE is "msgType" and
     * ATTACHMENTS is "realmAttachments".
     */
    const val MESSAGE_TYPE = "msgType"
    const val SENDER_ID = "senderId"
    const val IS_READ = "isRead"
    const val CATEGORY = "category"
    const val PRIORITY = "priority"
    const val CAN_REPLY = "canReply"
    const val FROM_USER = "fromUser"
    const val IS_FAVOURITE = "isFavourite"
    const val POI_COUNT = "poiCount"
    const val TOWN_COUNT = "townCount"
    const val POIS = "pois"
    const val TOWN_IDS = "townIds"
    const val DIRECT_COMMUNICATION = "directCommunication"
    const val POLL_ID = "pollId"
    const val GROUPS = "groups"
    const val MAIN_LOCATION_ID = "mainLocationId"
}
