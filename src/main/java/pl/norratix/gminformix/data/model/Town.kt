/*
 * Holds a town from the town search, converts it to and from the cached RealmTown, and exposes its
 * id as TERYT text.
 */
package pl.norratix.gminformix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A town as the server's town search gives it. Its id is the town's TERYT number, the id the app
 * stores it under (RealmTown.id; RealmLocation.townTerytId falls back to it).
 */
data class Town(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("info") val info: String? = null,
    @SerializedName("has_streets") val hasStreets: Boolean = false,
    @SerializedName("street_status") val streetStatus: String? = null,
    @SerializedName("order") val order: Long = 0
) : Serializable {

    val terytId: String
        get() = id.toString()

    /**
     * RealmTown's constructor takes info before name and order before streetStatus, unlike this
     * class, and of reverses the same mapping; keep both in step if either order changes.
     */
    fun toRealm() = RealmTown(id, info, name, hasStreets, order, streetStatus)

    companion object {
        fun of(town: RealmTown) = Town(town.id, town.name, town.info, town.hasStreets, town.streetStatus, town.order)
    }
}
