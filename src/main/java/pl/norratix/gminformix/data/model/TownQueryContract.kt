/*
 * Table name and field keys for stored town queries and their results.
 */
package pl.norratix.gminformix.data.model

object TownQueryContract {
    const val TABLE_NAME: String = "RealmTownQuery"

    const val QUERY: String = "query"
    const val RESULT: String = "result"
}
