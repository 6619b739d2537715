/*
 * Declares a Realm module that limits a schema to the two air quality classes.
 */
package pl.norratix.gminformix.data.db

import io.realm.annotations.RealmModule
import pl.norratix.gminformix.data.AirQualityGeneralItem
import pl.norratix.gminformix.data.AirQualityItem

@RealmModule(classes = [
    AirQualityGeneralItem::class,
    AirQualityItem::class
])
class AirQualityModule
