/*
 * Lets TownSearchPresenter show found towns with loading and connection-error states, and lead a
 * picked town to its confirmation or unsupported-town screen.
 */
package unnamed

import pl.norratix.gminformix.data.model.Town
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView

/**
 * The town search: the towns found, and where a picked town leads.
 */
interface TownSearchView : LoadingView, NoInternetErrorView {
    fun showTowns(towns: List<Town>)

    fun goToConfirmation(town: Town)

    fun goToUnsupportedTown(town: Town)
}
