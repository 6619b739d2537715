/*
 * start must set the town before attachView, since town is lateinit and attachView reads it at
 * once. confirm runs the server registration, the local store and the senders refresh in that
 * order on the main scope. Any failure other than cancellation stops the chain, clears loading,
 * shows the connection error and unlocks the view. stop cancels a running confirm and drops the
 * view.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.LocationRegisterResponse
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmLogicalLocation
import pl.norratix.gminformix.data.model.Town
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.initializer.datarefresher.RegularUserDataRefresher
import pl.norratix.gminformix.view.TownConfirmationView

/**
 * Confirming registers the town as the user's location at the server, keeps it (a RealmLocation with
 * its RealmTown and the registered whole-town address) and refreshes its senders before going on.
 */
class TownConfirmationPresenter(private val api: Api) : Presenter<TownConfirmationView> {

    override var view: TownConfirmationView? = null

    private lateinit var town: Town
    private val scope = MainScope()

    fun start(town: Town) {
        this.town = town
    }

    override fun attachView(view: TownConfirmationView) {
        super.attachView(view)
        view.town = town
    }

    fun confirm() {
        scope.launch {
            view?.isLoadingShown = true
            try {
                // Street and number are null, so the whole town is registered.
                val registered = api.registerLocation(town.terytId, null, null).await()
                // Stored before refreshing, so the location and its address stay kept even when
                // the refresh then fails.
                store(registered)
                RegularUserDataRefresher(api).refreshSender(town.terytId, town.id)
                view?.isLoadingShown = false
                view?.goToMainView()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view?.isLoadingShown = false
                view?.isConnectionErrorShown = true
                // Only the failure path unlocks; on success the view moves on.
                view?.isLocked = false
            }
        }
    }

    fun changeLocation() {
        view?.goBack()
    }

    fun stop() {
        scope.coroutineContext.cancelChildren()
        detachView()
    }

    /**
     * Reuses the location already stored for the town, so confirming a town twice keeps one
     * RealmLocation. A new one takes the highest id plus one; e.g. ids 1 and 4 give 5, and none
     * gives 1.
     */
    private fun store(registered: LocationRegisterResponse) = Realm.getDefaultInstance().use { realm ->
        realm.executeTransaction { r ->
            val location = r.where<RealmLocation>().equalTo("town.id", town.id).findFirst()
                ?: r.copyToRealmOrUpdate(RealmLocation(
                    id = (r.where<RealmLocation>().findAll().maxOfOrNull { it.id } ?: 0) + 1,
                    town = town.toRealm()
                ))
            // The address is appended, so the town's earlier logical locations stay.
            location.logicalLocations.add(RealmLogicalLocation(
                id = registered.id,
                townId = registered.townId,
                street = registered.street,
                number = registered.number,
                communityId = registered.communityId,
                voivodeshipId = registered.voivodeshipId,
                poviatId = registered.poviatId,
                mainLocationId = registered.mainLocationId,
                communityKind = registered.communityKind
            ))
        }
    }
}
