package pl.norratix.gminformix.data.model

import io.realm.RealmObject

/**
 * A consent that polls and sender groups name by id.
 */
open class RealmConsent(
    open var id: Int = 0,
    open var content: String? = null,
    open var info: String? = null
) : RealmObject()
