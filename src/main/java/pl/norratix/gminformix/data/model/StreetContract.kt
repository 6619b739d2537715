/*
 * Holds the RealmStreet table name and field keys as shared string constants.
 */
package pl.norratix.gminformix.data.model

object StreetContract {
    const val TABLE_NAME: String = "RealmStreet"

    const val ID: String = "id"
    const val GUS_ID: String = "gusId"
    const val NAME: String = "name"
    const val TOWN_ID: String = "townId"
}
