/*
 * Each search cancels the previous one and answers from the cache database when the same
 * normalised query was seen before. Otherwise it asks the server and caches the answer. Selecting
 * a town costs one more server call for its senders. Both run in a main scope whose children
 * detachView cancels.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.kotlin.where
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.RealmTownQuery
import pl.norratix.gminformix.data.model.Town
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.presenter.Presenter

/**
 * Finds towns by the start of their name, first among the searches kept in the cache (RealmTownQuery),
 * else on the server, whose answer is then kept. A picked town with senders goes to its confirmation,
 * one without to the unsupported-town screen.
 */
class TownSearchPresenter(private val api: Api, private val cache: RealmConfiguration) : Presenter<TownSearchView> {

    override var view: TownSearchView? = null

    private val scope = MainScope()
    private var search: Job? = null

    fun search(text: String) {
        // The previous search is cancelled first, so an older answer can't replace the list of a
        // newer query.
        search?.cancel()
        // " Kra " and "kra" share one cache entry.
        val query = text.trim().lowercase()
        if (query.isEmpty()) {
            view?.showTowns(emptyList())
            return
        }
        val cached = Realm.getInstance(cache).use { realm ->
            realm.where<RealmTownQuery>().equalTo("query", query).findFirst()?.result?.map(Town::of)
        }
        // A stored empty result still counts as a hit; only a missing entry goes to the server.
        if (cached != null) {
            view?.showTowns(cached)
            return
        }
        search = scope.launch {
            try {
                val towns = api.getTowns(query).await()
                Realm.getInstance(cache).use { realm ->
                    realm.executeTransaction {
                        // Stores or replaces the entry for this query, so the same query is
                        // answered from the cache next time.
                        it.copyToRealmOrUpdate(RealmTownQuery(query, RealmList(*towns.map(Town::toRealm).toTypedArray())))
                    }
                }
                view?.isConnectionErrorShown = false
                view?.showTowns(towns)
            } catch (e: CancellationException) {
                // A superseded or detached search ends quietly instead of showing a connection
                // error.
                throw e
            } catch (e: Exception) {
                view?.isConnectionErrorShown = true
            }
        }
    }

    fun selectTown(town: Town) {
        scope.launch {
            view?.isLoadingShown = true
            try {
                val senders = api.getSenders(town.terytId).await()
                view?.isConnectionErrorShown = false
                // An empty sender list sends the town to the unsupported-town screen.
                if (senders.isEmpty()) view?.goToUnsupportedTown(town) else view?.goToConfirmation(town)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view?.isConnectionErrorShown = true
            } finally {
                view?.isLoadingShown = false
            }
        }
    }

    override fun detachView() {
        scope.coroutineContext.cancelChildren()
        super.detachView()
    }
}
