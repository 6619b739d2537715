package pl.norratix.gminformix.data

import io.realm.RealmObject

/**
 * A station's overall air-quality reading: its name and the colour of its level.
 */
open class AirQualityGeneralItem(
    stationId: String = "",
    name: String = "",
    statusColor: Int = 0
) : RealmObject() {

    open var stationId: String = ""
    open var name: String = ""
    open var statusColor: Int = 0

    /**
     * Copies the constructor arguments into the open properties that Realm stores.
     */
    init {
        this.stationId = stationId
        this.name = name
        this.statusColor = statusColor
    }
}
