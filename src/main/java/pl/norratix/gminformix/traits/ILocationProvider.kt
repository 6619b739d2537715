/*
 * Realm queries over RealmLocation rows behind LocationProvider: all rows, the first row for a
 * town id, or the first whose townTerytId equals a given id.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmLocation

/**
 * Every stored location is one the user added, so the user's locations are all of them.
 */
class ILocationProvider : LocationProvider {
   override fun getLocations(realm: Realm): RealmResults<RealmLocation> = realm.where<RealmLocation>().findAll()

   override fun getUserLocations(realm: Realm): List<RealmLocation> = getLocations(realm)

   /**
    * The TERYT id is not stored (RealmLocation.townTerytId), so the locations are compared one by one.
    */
   override fun findLocation(realm: Realm, terytId: String): RealmLocation? =
      getLocations(realm).firstOrNull { it.townTerytId == terytId }

   /**
    * Follows the town link and returns the first matching row, or null when no location holds that
    * town.
    */
   override fun findLocation(realm: Realm, townId: Long): RealmLocation? =
      realm.where<RealmLocation>().equalTo("town.id", townId).findFirst()

   /**
    * Same lookup as the String overload of findLocation.
    */
   override fun findLocationByTerytId(realm: Realm, terytId: String): RealmLocation? = findLocation(realm, terytId)
}
