/*
 * Names the Realm table and fields of consent records for use in queries.
 */
package pl.norratix.gminformix.data.model

object ConsentContract {
    const val TABLE_NAME = "RealmConsent"
    const val ID = "id"
    const val INFO = "info"
    const val CONTENT = "content"
}
