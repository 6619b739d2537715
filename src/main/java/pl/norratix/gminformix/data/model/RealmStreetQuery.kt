/*
 * Stores in Realm the street list for each query string (the primary key) plus a townId.
 */
package pl.norratix.gminformix.data.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmStreetQuery(
    @PrimaryKey open var query: String = "",
    open var townId: Long = 0,
    open var result: RealmList<RealmStreet> = RealmList()
) : RealmObject() {

}
