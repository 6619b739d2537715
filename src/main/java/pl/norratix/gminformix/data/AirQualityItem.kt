/*
 * Defines one air-quality reading stored by Realm, which links a station id and a factor id to a
 * measured value and a packed colour int. It also provides seven fixed sample readings that take
 * their colours from a six-entry palette.
 */
package pl.norratix.gminformix.data

import android.graphics.Color
import io.realm.RealmObject
import java.util.Random

/**
 * Every constructor parameter has a default, so the class can also be built with no arguments, as
 * Realm requires of RealmObject subclasses.
 */
open class AirQualityItem(
    stationId: String = "",
    factorId: Int = 0,
    value: Float = 0F,
    statusColor: Int = 0
) : RealmObject() {

    open var stationId: String = ""
    open var factorId: Int = 0
    open var value: Float = 0F
    open var statusColor: Int = 0

    /**
     * Looked up from factorId on every read rather than stored as a field.
     */
    val factor
        get() = Factor.fromId(factorId)

    /**
     * The parameters are not declared as properties, so their values are copied into the open
     * properties here.
     */
    init {
        this.stationId = stationId
        this.factorId = factorId
        this.value = value
        this.statusColor = statusColor
    }

    companion object {
        val rand = Random()

        /**
         * Packed ARGB ints from Color.parseColor; sampleData picks them by index, so only indexes
         * 0..5 are valid.
         */
        private val colors = listOf(
            Color.parseColor("#246328"),
            Color.parseColor("#7fb244"),
            Color.parseColor("#ffc400"),
            Color.parseColor("#ff8f00"),
            Color.parseColor("#e50000"),
            Color.parseColor("#830000")

        )

        /**
         * All seven samples share station "0" and use factor ids 1 through 7, one each.
         */
        val sampleData = listOf(
            AirQualityItem(stationId = "0", factorId = 1, value = 30.1F, statusColor = colors[0]),
            AirQualityItem(stationId = "0", factorId = 2, value = 40.6F, statusColor = colors[2]),
            AirQualityItem(stationId = "0", factorId = 3, value = 28.5F, statusColor = colors[1]),
            AirQualityItem(stationId = "0", factorId = 4, value = 23.2F, statusColor = colors[5]),
            AirQualityItem(stationId = "0", factorId = 5, value = 3.3F, statusColor = colors[4]),
            AirQualityItem(stationId = "0", factorId = 6, value = 4.1F, statusColor = colors[3]),
            AirQualityItem(stationId = "0", factorId = 7, value = 100.5F, statusColor = colors[0])
        )
    }
}
