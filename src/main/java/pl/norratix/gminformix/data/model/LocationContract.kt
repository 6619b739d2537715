/*
 * Names the Realm table and fields of location records for use in queries.
 */
package pl.norratix.gminformix.data.model

object LocationContract {
    const val TABLE_NAME = "RealmLocation"
    const val ID = "id"
    const val TOWN = "town"
    const val LOGICAL_LOCATIONS = "logicalLocations"
}
