/*
 * Opens a Realm only around each read or write and closes it right away, so the view always gets
 * detached copies. On attach, the kept forecast, if there is one, is shown. A main-thread
 * coroutine then fetches the server's forecast, replaces the kept one in a transaction, and shows
 * a copy of it. On failure it raises the connection error and keeps what was shown.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.kotlin.where
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.AllergenItem
import pl.norratix.gminformix.data.AllergyForecast
import pl.norratix.gminformix.data.model.Allergen
import pl.norratix.gminformix.data.net.AllergyResponse
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.presenter.Presenter

/**
 * The forecast of an allergy sender for a town: first as kept in the allergy database, then as the
 * server has it now, which replaces the kept one. Each allergen's level (ONE .. FOUR) and change
 * (DECREASE, NO_CHANGE, INCREASE) become numbers as AllergyMessageContent reads them.
 */
class AllergyMainPresenter(
    private val town: TownIds,
    private val senderId: String,
    private val api: Api,
    private val configuration: RealmConfiguration
) : Presenter<AllergyMainView> {

    override var view: AllergyMainView? = null

    private val scope = MainScope()

    private fun stored(realm: Realm) = realm.where<AllergyForecast>()
        .equalTo("senderId", senderId).equalTo("terytId", town.terytId).findFirst()

    override fun attachView(view: AllergyMainView) {
        super.attachView(view)
        // The Realm closes straight after, so the view receives a copy and never a live object.
        Realm.getInstance(configuration).use { realm -> stored(realm)?.let { view.showForecast(realm.copyFromRealm(it)) } }
        scope.launch {
            view.isLoadingShown = true
            try {
                val forecast = api.getAllergyForecast(senderId, town.terytId).await()
                val kept = Realm.getInstance(configuration).use { realm ->
                    store(realm, forecast)
                    // The forecast is read back after storing and copied before the Realm closes,
                    // so what is shown is exactly what was stored.
                    realm.copyFromRealm(stored(realm)!!)
                }
                this@AllergyMainPresenter.view?.isConnectionErrorShown = false
                this@AllergyMainPresenter.view?.showForecast(kept)
            } catch (e: CancellationException) {
                // Rethrown so that a cancel on detach is not shown as a connection error. The
                // finally block still hides loading.
                throw e
            } catch (e: Exception) {
                this@AllergyMainPresenter.view?.isConnectionErrorShown = true
            } finally {
                this@AllergyMainPresenter.view?.isLoadingShown = false
            }
        }
    }

    private fun store(realm: Realm, response: AllergyResponse) {
        realm.executeTransaction { r ->
            stored(r)?.let {
                // The allergen objects are deleted first, because deleting the forecast alone
                // would leave them in the database.
                it.allergens.where().findAll().deleteAllFromRealm()
                // Deletes every forecast for the sender and town, not only the first one found, so
                // exactly one is left after the insert.
                r.where<AllergyForecast>().equalTo("senderId", senderId).equalTo("terytId", town.terytId).findAll().deleteAllFromRealm()
            }
            // An allergen the app doesn't know comes as null and is left out.
            val allergens = response.allergens.mapNotNull { content ->
                (content.allergen as Allergen?)?.let { AllergenItem(it.name, content.value, content.forecast) }
            }
            // The forecast's own value is the highest allergen value, or 0 when no allergen is
            // known. For example, values 2, 4 and 1 give 4.
            r.insert(AllergyForecast(response.region, allergens.maxOfOrNull { it.value } ?: 0).apply {
                senderId = this@AllergyMainPresenter.senderId
                terytId = town.terytId
                date = response.date
                this.allergens = RealmList(*allergens.toTypedArray())
            })
        }
    }

    fun onLegendClick() {
        view?.goToLegendView()
    }

    override fun detachView() {
        // Only the fetch has to stop. Every Realm here is closed where it was opened.
        scope.coroutineContext.cancelChildren()
        super.detachView()
    }
}
