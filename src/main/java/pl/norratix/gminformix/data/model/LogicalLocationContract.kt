/*
 * Names the Realm table and fields of logical location records. Each string must equal a field
 * name of that model for Realm queries built with it to work.
 */
package pl.norratix.gminformix.data.model

object LogicalLocationContract {
    const val TABLE_NAME = "RealmLogicalLocation"
    const val ID = "id"
    const val VOIVODESHIP_ID = "voivodeshipId"
    const val POVIAT_ID = "poviatId"
    const val COMMUNITY_ID = "communityId"
    const val COMMUNITY_KIND = "communityKind"
    const val TOWN_ID = "townId"
    const val STREET_ID = "streetId"
    const val STREET = "street"
    const val NUMBER = "number"
    const val MAIN_LOCATION_ID = "mainLocationId"
}
