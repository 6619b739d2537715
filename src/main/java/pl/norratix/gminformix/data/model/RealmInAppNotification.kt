/*
 * A Realm notification model whose companion has one factory per kind. Every factory goes through
 * create, which sets the type and leaves id at 0 and isRead false.
 */
package pl.norratix.gminformix.data.model

import io.realm.RealmObject

/**
 * A notice shown in the app's notification list; the companion makes one per kind of message.
 */
open class RealmInAppNotification(
    open var id: Int = 0,
    open var messageId: String? = null,
    open var senderId: String = "",
    open var type: Int = 0,
    open var locationId: Int = 0,
    open var timestamp: Long = 0,
    open var isRead: Boolean = false
) : RealmObject() {

    /**
     * These are the type codes stored in the type field. Group messages use 5, which is private,
     * so outside code creates them only through groupMessage.
     */
    companion object {
        const val TYPE_ANSWER = 1
        const val TYPE_POLL = 2
        const val TYPE_ALARM = 3
        const val TYPE_WARNING = 4
        private const val TYPE_GROUP_MESSAGE = 5

        /**
         * The factories differ only in the type code they pass to create.
         */
        fun answer(messageId: String?, senderId: String, mainLocationId: Int) = create(TYPE_ANSWER, messageId, senderId, mainLocationId)

        fun pollMessage(messageId: String?, senderId: String, mainLocationId: Int) = create(TYPE_POLL, messageId, senderId, mainLocationId)

        /**
         * For example, alarm("m1", "s1", -1) gives type 3, locationId -1 and isRead false, with a
         * timestamp in milliseconds from System.currentTimeMillis.
         */
        fun alarm(messageId: String?, senderId: String, mainLocationId: Int) = create(TYPE_ALARM, messageId, senderId, mainLocationId)

        fun warning(messageId: String?, senderId: String, mainLocationId: Int) = create(TYPE_WARNING, messageId, senderId, mainLocationId)

        fun groupMessage(messageId: String?, senderId: String, mainLocationId: Int) = create(TYPE_GROUP_MESSAGE, messageId, senderId, mainLocationId)

        /**
         * Unread, stamped now; mainLocationId -1 means the message names no location.
         */
        private fun create(type: Int, messageId: String?, senderId: String, mainLocationId: Int) =
            RealmInAppNotification(
                messageId = messageId,
                senderId = senderId,
                type = type,
                locationId = mainLocationId,
                timestamp = System.currentTimeMillis()
            )
    }
}
