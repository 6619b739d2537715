/*
 * String constants that name the message location table and its fields.
 */
package pl.norratix.gminformix.data.model

object MessageLocationContract {
    const val TABLE_NAME = "RealmMessageLocation"
    const val ID = "id"
    const val VOIVODESHIP_ID = "voivodeshipId"
    const val POVIAT_ID = "poviatId"
    const val COMMUNITY_ID = "communityId"
    /**
     * TOWN_ID holds "townGusId", not "townId".
     */
    const val TOWN_ID = "townGusId"
    const val STREET = "street"
    const val NUMBER = "number"
    const val COMMUNITY_KIND = "communityKind"
}
