/*
 * Declares the air-quality station screen: map position, overall status and measurement time, the
 * list of readings and the legend.
 */
package pl.norratix.gminformix.view

import io.realm.RealmList
import pl.norratix.gminformix.data.AirQualityItem
import pl.norratix.gminformix.data.Factor

/**
 * One air-quality station: its place on a map, its status with the time of the measurement, its
 * factors, and the legend opened at a factor.
 */
interface AirQualityDetailsView {
    fun initMap(lat: Double, lng: Double)

    /**
     * stateColor is a color value paired with the state text.
     */
    fun showGeneralStatus(stateColor: Int, state: String, date: String, time: String)

    fun initList(details: RealmList<AirQualityItem>, station: String)

    fun goToLegendView(selectedFactor: Factor)

    fun goBack()
}
