/*
 * Table name and field keys for RealmTown records, shared as compile-time constants.
 */
package pl.norratix.gminformix.data.model

object TownContract {
    const val TABLE_NAME: String = "RealmTown"

    const val ID: String = "id"
    const val TERYT_ID: String = "terytId"
    const val NAME: String = "name"
    const val INFO: String = "info"
    /**
     * The Kotlin name differs from the stored key, so DISPLAY_ORDER resolves to "order".
     */
    const val DISPLAY_ORDER: String = "order"
    const val HAS_STREETS: String = "hasStreets"
    const val STREET_STATUS: String = "streetStatus"
}
