/*
 * A Realm-stored overall station reading. Only stationId, name and statusColor come in through the
 * constructor, and the init block copies them into the stored properties. Sender, town, position,
 * level, time and details keep their defaults until set. Because every parameter has a default,
 * Kotlin also provides the no-argument constructor Realm needs.
 */
package pl.norratix.gminformix.data

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A station's overall air-quality reading: its name, place and level (1 very good .. 6 very bad,
 * as LegendItem) with the colour of that level, the time of the measurement (epoch seconds) and
 * its factors; kept per air-quality sender and town.
 */
open class AirQualityGeneralItem(
    stationId: String = "",
    name: String = "",
    statusColor: Int = 0
) : RealmObject() {

    open var stationId: String = ""
    open var name: String = ""
    open var statusColor: Int = 0
    open var senderId: String = ""
    open var terytId: String = ""
    open var lat: Double = 0.0
    open var lng: Double = 0.0
    open var level: Int = 0
    open var measured: Long = 0
    open var details: RealmList<AirQualityItem> = RealmList()

    /**
     * Copies the constructor arguments into the open properties that Realm stores.
     */
    init {
        this.stationId = stationId
        this.name = name
        this.statusColor = statusColor
    }
}
