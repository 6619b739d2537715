package pl.norratix.gminformix.data.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A cached town search: the query text and the towns it found.
 */
open class RealmTownQuery(
    @PrimaryKey open var query: String = "",
    open var result: RealmList<RealmTown> = RealmList()
) : RealmObject()
