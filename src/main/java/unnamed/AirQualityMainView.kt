/*
 * The screen contract for an air-quality sender's stations: loading and connection-error states,
 * the station list, and the step to details.
 */
package unnamed

import pl.norratix.gminformix.data.AirQualityGeneralItem
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView

/**
 * An air-quality sender's stations with their status, and where a picked station leads.
 */
interface AirQualityMainView : LoadingView, NoInternetErrorView {
    fun showStations(stations: List<AirQualityGeneralItem>)

    fun goToDetailsView()
}
