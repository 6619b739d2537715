package pl.norratix.gminformix.data.model

import io.realm.RealmObject

/**
 * An address in a location; streetId and number are null for a whole town.
 */
open class RealmLogicalLocation(
    open var id: String? = null,
    open var streetId: String? = null,
    open var townId: String? = null,
    open var street: String? = null,
    open var number: String? = null,
    open var communityId: Int = 0,
    open var voivodeshipId: Int = 0,
    open var poviatId: Int = 0,
    open var mainLocationId: Int = 0,
    open var communityKind: Int = 0
) : RealmObject()
