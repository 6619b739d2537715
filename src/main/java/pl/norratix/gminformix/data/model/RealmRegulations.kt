package pl.norratix.gminformix.data.model

import io.realm.RealmObject

/**
 * The terms document at url, and whether the user accepted it.
 */
open class RealmRegulations(
    open var url: String? = null,
    open var isAccepted: Boolean = false
) : RealmObject()
