/*
 * Declares the RealmLocation lookups that ILocationProvider implements; the String findLocation
 * takes a TERYT id, the Long one a town id.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmResults
import pl.norratix.gminformix.data.model.RealmLocation

/**
 * Reads the user's stored locations.
 */
interface LocationProvider {
   fun getLocations(realm: Realm): RealmResults<RealmLocation>

   fun getUserLocations(realm: Realm): List<RealmLocation>

   fun findLocation(realm: Realm, terytId: String): RealmLocation?

   fun findLocation(realm: Realm, townId: Long): RealmLocation?

   fun findLocationByTerytId(realm: Realm, terytId: String): RealmLocation?
}
