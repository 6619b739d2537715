/*
 * Shows the details of one air quality station, picked by its stationId and terytId. start reads a
 * detached copy of the station from the air quality database, then fills in the map, the general
 * status and the list of measured factors. If the station is not found, the view is sent back.
 * Clicks on a factor or on the legend open the legend view at a factor.
 */
package pl.norratix.gminformix.presenter

import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.kotlin.where
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pl.norratix.gminformix.data.AirQualityGeneralItem
import pl.norratix.gminformix.data.AirQualityItem
import pl.norratix.gminformix.data.Factor
import pl.norratix.gminformix.data.LegendItem
import pl.norratix.gminformix.data.StationSelection
import pl.norratix.gminformix.view.AirQualityDetailsView

/**
 * The station picked on the station list, as kept in the air-quality database (a detached copy):
 * its place, its level's colour and name, the time of its measurement and its factors. A factor, or
 * the legend item, opens the legend at that factor (the station's first one from the menu).
 */
class AirQualityDetailsPresenter(
    private val context: Context,
    private val configuration: RealmConfiguration,
    private val selection: StationSelection
) : Presenter<AirQualityDetailsView> {

    override var view: AirQualityDetailsView? = null

    private var station: AirQualityGeneralItem? = null

    fun start() {
        // The copy outlives the realm that use closes, and is kept for onLegendClick.
        val station = Realm.getInstance(configuration).use { realm ->
            realm.where<AirQualityGeneralItem>().equalTo("stationId", selection.stationId)
                .equalTo("terytId", selection.terytId).findFirst()?.let { realm.copyFromRealm(it) }
        }
        this.station = station
        if (station == null) {
            view?.goBack()
            return
        }
        val legend = LegendItem.forLevel(station.level)
        // measured is in seconds, while Date takes milliseconds.
        val measured = Date(station.measured * 1000)
        view?.initMap(station.lat, station.lng)
        // Day and time are formatted separately with the Polish locale and the device's time zone.
        view?.showGeneralStatus(legend.color, context.getString(legend.labelRes),
            SimpleDateFormat("dd.MM.yyyy", Locale("pl")).format(measured),
            SimpleDateFormat("HH:mm", Locale("pl")).format(measured))
        view?.initList(station.details, station.name)
    }

    fun onItemClick(item: AirQualityItem) {
        view?.goToLegendView(item.factor)
    }

    fun onLegendClick() {
        // Falls back to the first Factor constant when start found no station or the station has
        // no factors.
        view?.goToLegendView(station?.details?.firstOrNull()?.factor ?: Factor.values().first())
    }
}
