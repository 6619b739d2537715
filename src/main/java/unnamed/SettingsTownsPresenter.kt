/*
 * Keeps one Realm open from attachView to detachView and feeds the view the live RealmLocation
 * results, redrawn through a change listener. Adding a town or an address only navigates. Removing
 * an address is the one action that writes, first at the server, then locally.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.kotlin.where
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmLogicalLocation
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.presenter.Presenter

/**
 * Shows the user's towns as they are stored, as they change; a town is added through the town search,
 * an address through the address screen, and an address is removed at the server, then here.
 */
class SettingsTownsPresenter(private val api: Api) : Presenter<SettingsTownsView> {

    override var view: SettingsTownsView? = null

    private val scope = MainScope()
    private var realm: Realm? = null
    private var locations: RealmResults<RealmLocation>? = null
    private val listener = RealmChangeListener<RealmResults<RealmLocation>> { view?.showLocations(it) }

    override fun attachView(view: SettingsTownsView) {
        super.attachView(view)
        // The Realm stays open while the view shows the live results; detachView closes it.
        val realm = Realm.getDefaultInstance().also { realm = it }
        locations = realm.where<RealmLocation>().findAll().also {
            it.addChangeListener(listener)
            view.showLocations(it)
        }
    }

    override fun detachView() {
        // Pending removals are cancelled first: one still waiting on the server ends with a
        // CancellationException instead of writing into the Realm closed next.
        scope.coroutineContext.cancelChildren()
        locations?.removeChangeListener(listener)
        realm?.close()
        realm = null
        super.detachView()
    }

    fun addTown() {
        view?.goToTownSearchView()
    }

    fun addAddress(location: RealmLocation) {
        view?.goToAddAddressView(location)
    }

    fun removeAddress(location: RealmLocation, address: RealmLogicalLocation) {
        // An address without an id cannot be removed at the server, so nothing happens.
        val id = address.id ?: return
        scope.launch {
            view?.isLoadingShown = true
            try {
                api.removeLocation(id).await()
                // The local delete runs only after the server accepted the removal; on failure the
                // address stays and the connection error shows.
                realm?.executeTransaction {
                    it.where<RealmLogicalLocation>().equalTo("id", id).findAll().deleteAllFromRealm()
                }
                view?.isConnectionErrorShown = false
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view?.isConnectionErrorShown = true
            } finally {
                view?.isLoadingShown = false
            }
        }
    }
}
