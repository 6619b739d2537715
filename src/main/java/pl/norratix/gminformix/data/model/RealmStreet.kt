package pl.norratix.gminformix.data.model

import io.realm.RealmObject

/**
 * townId is the town's TERYT id as text, unlike the numeric townId of senders and street queries.
 */
open class RealmStreet(
    open var id: Long? = null,
    open var gusId: String? = null,
    open var townId: String? = null,
    open var name: String? = null
) : RealmObject()
