/*
 * Realm-stored town record whose derived streetsStatus prefers the stored streetStatus text and
 * falls back to the hasStreets flag.
 */
package pl.norratix.gminformix.data.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmTown(@PrimaryKey var id: Long = 0,
                     var info: String? = "",
                     var name: String? = null,
                     var hasStreets: Boolean = false,
                     var order: Long = 0,
                     var streetStatus: String? = "") : RealmObject() {

    val streetsStatus: StreetStatus
        get() {
            // A null streetStatus is parsed as an empty string; whenever parsing yields UNKNOWN,
            // hasStreets decides instead, so true gives WITH_STREETS.
            var result = StreetStatus.fromString(streetStatus ?: "")
            if (result == StreetStatus.UNKNOWN) {
                result = if (hasStreets) StreetStatus.WITH_STREETS else StreetStatus.WITHOUT_STREETS
            }
            return result
        }
}
