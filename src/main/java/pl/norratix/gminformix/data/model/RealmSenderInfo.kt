/*
 * Holds a sender's address, phone and two further identifiers in Realm, one row per senderId.
 */
package pl.norratix.gminformix.data.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmSenderInfo(
    @PrimaryKey open var senderId   : String = "",
    open var address: String = "",
    open var phone  : String = "",
    open var nip    : String = "",
    open var regon  : String = ""
) : RealmObject() {

}
