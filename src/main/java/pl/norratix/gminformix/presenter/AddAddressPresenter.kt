/*
 * Drives the add address screen for one town. attachView fills in the town's stored location,
 * chooses between street search and a disabled street input, and prefills an address being edited
 * from the navigation args, so setArgs must be called before attaching. Typed street text is
 * looked up first in the street cache and then at the server, and picking a suggestion sets the
 * street that saving sends. onSave registers the address, posts it as an event and returns to the
 * screen named by the args' context; onDestroy cancels the coroutine scope and detaches the view.
 */
package pl.norratix.gminformix.presenter

import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.kotlin.where
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmStreetQuery
import pl.norratix.gminformix.data.model.Street
import pl.norratix.gminformix.data.model.StreetStatus
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.eventbus.AddAddressEvent
import pl.norratix.gminformix.navigation.AddAddressFragment
import pl.norratix.gminformix.navigation.AddAddressFragmentArgs
import pl.norratix.gminformix.view.AddAddressView

/**
 * An address in the town the flow selected: the street is picked from the streets the server finds
 * (kept in the street cache, RealmStreetQuery) as it is typed. Saving registers the address at the
 * server and hands it on (AddAddressEvent, stored by the host's AddressUpdater); saving or cancelling
 * returns to the screen the context names.
 */
class AddAddressPresenter(
    private val api: Api,
    private val cache: RealmConfiguration,
    private val town: TownIds?
) : Presenter<AddAddressView> {

    override var view: AddAddressView? = null

    /**
     * A main-thread scope for the save and the street searches; it is cancelled in onDestroy.
     */
    private val scope = MainScope()
    /**
     * The latest street search, cancelled when the next query comes so an older answer cannot
     * replace a newer list.
     */
    private var search: Job? = null
    private var args: AddAddressFragmentArgs? = null
    /**
     * The street picked from the suggestions, or rebuilt when editing; it is null while the text
     * is typed freely, and searching only runs then.
     */
    private var street: Street? = null

    fun setArgs(args: AddAddressFragmentArgs) {
        this.args = args
    }

    override fun attachView(view: AddAddressView) {
        super.attachView(view)
        val location = town?.let { t ->
            Realm.getDefaultInstance().use { realm ->
                realm.where<RealmLocation>().equalTo("town.id", t.townId).findFirst()?.let(realm::copyFromRealm)
            }
        }
        location?.let(view::setLocation)
        // Save starts disabled; the view is told about a chosen street through onStreetSelected.
        view.disableSaveButton()
        // A town marked WITHOUT_STREETS gets its street input disabled and filled with the town's
        // name instead of a search.
        if (location?.town?.streetsStatus == StreetStatus.WITHOUT_STREETS) {
            view.disableStreetInput(location.town.name.orEmpty())
        } else {
            view.setupSearch()
        }
        val streetId = args?.streetId
        val number = args?.number
        if (streetId != null || number != null) {
            // The edited address is looked up among the location's stored logical locations by
            // street id; if it is not there, no street is set and the street input is prefilled
            // empty.
            val known = location?.logicalLocations?.firstOrNull { it.streetId == streetId }
            // A street id that is not a number gives a Street without an id.
            street = known?.let { Street(streetId?.toLongOrNull(), null, it.townId, it.street) }
            view.prefillInputs(known?.street.orEmpty(), number.orEmpty())
        }
    }

    fun attachStreetInput(input: AutoCompleteTextView) {
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim().orEmpty()
                // Searches only when the trimmed text reaches the input's completion threshold and
                // no street is picked: with threshold 2, typing a does nothing and ab searches.
                if (query.length >= input.threshold && street == null) searchStreets(query)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /** The picked street's text is being edited: it no longer names that street. */
    fun onInputChanged() {
        street = null
        view?.disableSaveButton()
    }

    fun selectStreet(street: Street?) {
        this.street = street
        view?.onStreetSelected()
    }

    fun onSave(street: String, number: String) {
        val town = town ?: return
        // Null when no street was picked, as for a town without streets; the server then gets no
        // street.
        val streetId = this.street?.id?.toString()
        scope.launch {
            view?.isLoadingShown = true
            try {
                // An empty or blank number is sent as null.
                val registered = api.registerLocation(town.terytId, streetId, number.trim().ifEmpty { null }).await()
                // The event carries the registered address before the screen leaves, so the host
                // can store it.
                AddAddressEvent(registered, town.townId, streetId.orEmpty()).post()
                view?.isLoadingShown = false
                goBack()
            } catch (e: CancellationException) {
                // Cancellation, as from onDestroy, is rethrown instead of being shown as a
                // connection error.
                throw e
            } catch (e: Exception) {
                view?.isLoadingShown = false
                view?.isConnectionErrorShown = true
            }
        }
    }

    fun onCancel() = goBack()

    fun onDestroy() {
        scope.cancel()
        detachView()
    }

    /**
     * Without args or a known context, the view simply goes back.
     */
    private fun goBack() = when (args?.context) {
        AddAddressFragment.Context.SETTINGS -> view?.backToLocationSettingsScreen()
        AddAddressFragment.Context.REGULAR_SENDER,
        AddAddressFragment.Context.GOK_REGISTER_SENDER -> view?.backToAddSenderScreen()
        else -> view?.goBack()
    }

    private fun searchStreets(text: String) {
        val town = town ?: return
        search?.cancel()
        // Lower-casing makes the cache key case-insensitive: Main and main share one entry.
        val query = text.lowercase()
        // The cache is read synchronously on the calling thread. A hit is shown at once and no
        // request is made, though any pending request has already been cancelled.
        val cached = Realm.getInstance(cache).use { realm ->
            realm.where<RealmStreetQuery>().equalTo("query", query).equalTo("townId", town.townId).findFirst()
                ?.result?.map(Street::of)
        }
        if (cached != null) {
            view?.setData(cached)
            return
        }
        search = scope.launch {
            try {
                val streets = api.getStreets(town.townId, query).await()
                Realm.getInstance(cache).use { realm ->
                    realm.executeTransaction {
                        // The answer is stored under the query and town before it is shown, so the
                        // same query later comes from the cache.
                        it.copyToRealmOrUpdate(RealmStreetQuery(query, town.townId, RealmList(*streets.map(Street::toRealm).toTypedArray())))
                    }
                }
                // A successful search clears an earlier connection error.
                view?.isConnectionErrorShown = false
                view?.setData(streets)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view?.isConnectionErrorShown = true
            }
        }
    }
}
