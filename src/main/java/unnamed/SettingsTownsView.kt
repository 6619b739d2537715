/*
 * Lets SettingsTownsPresenter show the stored towns with loading and connection-error states, and
 * open the town search or a town's address screen.
 */
package unnamed

import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView

/**
 * The towns settings: the user's towns with their addresses.
 */
interface SettingsTownsView : LoadingView, NoInternetErrorView {
    fun showLocations(locations: List<RealmLocation>)

    fun goToTownSearchView()

    fun goToAddAddressView(location: RealmLocation)
}
