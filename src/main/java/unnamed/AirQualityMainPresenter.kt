/*
 * Opens a Realm on the air-quality configuration for as long as the view is attached. It shows the
 * stations kept there for this sender and town, then fetches fresh ones in a main-thread scope. A
 * successful fetch wipes the kept stations and their details and inserts the new ones in one
 * transaction before showing them. A failed fetch only raises the connection error, so the kept
 * list stays. detachView cancels the fetch before closing the Realm the fetch writes to.
 */
package unnamed

import android.content.Context
import androidx.core.content.ContextCompat
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.kotlin.where
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.AirQualityGeneralItem
import pl.norratix.gminformix.data.AirQualityItem
import pl.norratix.gminformix.data.Factor
import pl.norratix.gminformix.data.LegendItem
import pl.norratix.gminformix.data.StationSelection
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.data.net.Station
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.presenter.Presenter

/**
 * The stations of an air-quality sender in a town: first as kept in the air-quality database, then
 * as the server has them now, which replace the kept ones. A picked station goes to its details.
 */
class AirQualityMainPresenter(
    private val town: TownIds,
    private val senderId: String,
    private val api: Api,
    private val configuration: RealmConfiguration,
    private val selection: StationSelection,
    private val context: Context
) : Presenter<AirQualityMainView> {

    override var view: AirQualityMainView? = null

    private val scope = MainScope()
    /**
     * Kept so that detachView can close the instance opened in attachView.
     */
    private var realm: Realm? = null

    /**
     * Returns live results for this sender and town, sorted by name. They are usable only while
     * this Realm stays open.
     */
    private fun stored(realm: Realm): List<AirQualityGeneralItem> = realm.where<AirQualityGeneralItem>()
        .equalTo("senderId", senderId).equalTo("terytId", town.terytId).sort("name").findAll()

    override fun attachView(view: AirQualityMainView) {
        super.attachView(view)
        val realm = Realm.getInstance(configuration).also { this.realm = it }
        view.showStations(stored(realm))
        scope.launch {
            view.isLoadingShown = true
            try {
                val stations = api.getStations(senderId, town.terytId).await()
                store(realm, stations)
                this@AirQualityMainPresenter.view?.isConnectionErrorShown = false
                this@AirQualityMainPresenter.view?.showStations(stored(realm))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                this@AirQualityMainPresenter.view?.isConnectionErrorShown = true
            } finally {
                this@AirQualityMainPresenter.view?.isLoadingShown = false
            }
        }
    }

    private fun store(realm: Realm, stations: List<Station>) {
        realm.executeTransaction { r ->
            val old = r.where<AirQualityGeneralItem>().equalTo("senderId", senderId).equalTo("terytId", town.terytId).findAll()
            // Details are separate objects that deleting a station does not remove, so they go
            // first. Otherwise they would stay behind with nothing pointing at them.
            old.forEach { it.details.where().findAll().deleteAllFromRealm() }
            old.deleteAllFromRealm()
            stations.forEach { station ->
                r.insert(AirQualityGeneralItem(station.id, station.name, color(station.level)).apply {
                    senderId = this@AirQualityMainPresenter.senderId
                    terytId = town.terytId
                    lat = station.lat
                    lng = station.lng
                    level = station.level
                    measured = station.measured
                    // Factors rejected by Factor.isKnown are left out. Each kept factor gets the
                    // colour of its own level, while the station gets the colour of the station's
                    // level.
                    details = RealmList(*station.factors.filter { Factor.isKnown(it.id) }
                        .map { AirQualityItem(station.id, it.id, it.value, color(it.level)) }.toTypedArray())
                })
            }
        }
    }

    /**
     * Resolves the legend's colour resource for the level into an actual colour int.
     */
    private fun color(level: Int) = ContextCompat.getColor(context, LegendItem.forLevel(level).color)

    fun onStationClick(station: AirQualityGeneralItem) {
        // The picked station is passed through the shared selection, which is filled before
        // navigating.
        selection.stationId = station.stationId
        selection.terytId = station.terytId
        view?.goToDetailsView()
    }

    override fun detachView() {
        // Only the children are cancelled, so the scope can launch again on a later attach.
        // Cancelling before the close keeps the fetch, which resumes on the main thread, from
        // reaching store with a closed Realm.
        scope.coroutineContext.cancelChildren()
        realm?.close()
        realm = null
        super.detachView()
    }
}
