/*
 * Holds the RealmSender table name and its field-name strings as compile-time constants, so field
 * names can be referenced by constant instead of by repeated literals.
 */
package pl.norratix.gminformix.data.model

/**
 * Contracts for senders list related stuff
 */
object SenderContract {
    const val TABLE_NAME = "RealmSender"
    const val ID = "id"
    const val SENDER_ID = "senderId"
    const val NIP = "nip"
    const val REGON = "regon"
    const val ENTITY_NAME = "entityName"
    const val KIND = "kind"
    const val IS_ACTIVE = "isActive"
    const val NAME = "name"
    const val ADDRESS = "address"
    /**
     * The constant name and the stored field name differ here and on several lines below, so match
     * against the string value.
     */
    const val DESC = "description"
    const val COMMERCIAL = "isCommercial"
    const val LOGO_URL = "logoUrl"
    /**
     * Field is "background", not "backgroundUrl".
     */
    const val BACKGROUND_URL = "background"
    const val GROUPS = "groups"
    const val TOWN_ID = "townId"
    const val NOTIFICATION_LVL = "notifications"
    const val GIOS = "giosEnabled"
    const val VOTES = "votes"
    const val ORDER = "order"
    const val SELECTED_COUNT = "selectedCount"
    /**
     * Stored as "hasSelected", without the word groups.
     */
    const val HAS_SELECTED_GROUPS = "hasSelected"
    const val DIRECT_COMMUNICATION = "directCommunication"
    const val DUAL_COMMUNICATION = "hasDualCommunication"
    const val REQUIRE_ADDRESS = "requiresExactAddress"
    const val UTILIZE_GSM_NUMBER = "utilizeGsmNumber"
    const val PHONE = "phone"
    const val EMAIL = "email"
    const val KEYWORDS = "keywords"
    const val HAS_PROMOTION = "hasPromotion"
}
