/*
 * Table name and field keys for stored street queries, kept as constants.
 */
package pl.norratix.gminformix.data.model

object StreetQueryContract {
    const val TABLE_NAME: String = "RealmStreetQuery"

    const val QUERY: String = "query"
    const val TOWN_ID: String = "townId"
    const val RESULT: String = "result"
}
