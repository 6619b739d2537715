package pl.norratix.gminformix.data.model

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A town the user added, with the addresses (logical locations) given in it.
 */
open class RealmLocation(
    open var id: Int = 0,
    open var town: RealmTown = RealmTown(),
    open var logicalLocations: RealmList<RealmLogicalLocation> = RealmList()
) : RealmObject() {

    /**
     * Not stored: the first address's town TERYT id, or the town's id when no address is given.
     */
    val townTerytId: String
        get() = logicalLocations.firstOrNull()?.townId ?: town.id.toString()
}
