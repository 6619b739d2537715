/*
 * Declares a Realm module holding town and street records alongside their query classes, so a
 * Realm opened with it stores both kinds.
 */
package pl.norratix.gminformix.data.db

import io.realm.annotations.RealmModule
import pl.norratix.gminformix.data.model.RealmStreet
import pl.norratix.gminformix.data.model.RealmStreetQuery
import pl.norratix.gminformix.data.model.RealmTown
import pl.norratix.gminformix.data.model.RealmTownQuery

@RealmModule(classes = [
    RealmTownQuery::class,
    RealmTown::class,
    RealmStreetQuery::class,
    RealmStreet::class
])
class CacheModule
