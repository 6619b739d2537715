/*
 * The screen contract for an allergy forecast: loading and connection-error states, the forecast,
 * and the way to the legend.
 */
package unnamed

import pl.norratix.gminformix.data.AllergyForecast
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView

/**
 * An allergy sender's forecast for a town, and the way to its legend.
 */
interface AllergyMainView : LoadingView, NoInternetErrorView {
    fun showForecast(forecast: AllergyForecast)

    fun goToLegendView()
}
