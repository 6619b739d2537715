package pl.norratix.gminformix.data.model

import io.realm.RealmObject

/**
 * A place a message is addressed to (its pois).
 */
open class RealmMessageLocation(
    open var id: String? = null,
    open var voivodeshipId: Int = 0,
    open var poviatId: Int = 0,
    open var communityId: Int = 0,
    open var townGusId: String? = null,
    open var street: String? = null,
    open var number: String? = null,
    open var communityKind: Int = 0
) : RealmObject()
