/*
 * Drives the home screen: click handlers record an event with the tracker and then ask the
 * attached view to open a screen, while location handling maps a location's id to its index in the
 * locations list. onSwitchTown stores the current location id, and attachView reads it back to
 * choose the initial selection. onResume and onPause add and remove the same Realm change
 * listener. Opening the side menu runs a sync task on its own thread and then refreshes the
 * counters on the main thread, and closing the menu cancels that job.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.traits.ChatMessagesProvider
import pl.norratix.gminformix.traits.MessagesHandler
import pl.norratix.gminformix.traits.SendersHandler
import pl.norratix.gminformix.utils.tracker.Tracker
import pl.norratix.gminformix.view.HomeView
import unnamed.SendersHandlerFactory
import java.util.concurrent.Executors

/**
 * Calls to SendersHandler members go to the object that SendersHandlerFactory.handler() returns,
 * which is evaluated once when the presenter is built.
 */
class HomePresenter(
        private val tracker: Tracker,
        private val realm: Realm,
        private val locations: List<RealmLocation>,
        private val chatMessagesProvider: ChatMessagesProvider,
        private val messagesHandler: MessagesHandler)
    : ScopedPresenter(),
        Presenter<HomeView>,
        AnkoLogger,
        SendersHandler by SendersHandlerFactory.handler() {

    override var view: HomeView? = null

    private var currentLocationId: Int by intPreference()

    /**
     * Holds the job from the latest side-menu opening, so onSideMenuClosed can cancel it.
     */
    private var refreshCountersJob: Job? = null

    private val listener = RealmChangeListener<RealmResults<RealmLocation>> { }

    fun onAddLocationClick() {
        tracker.trackAddLocationClick()
        view?.openAddLocation()
    }

    fun onInboxClick() {
        tracker.trackInboxClick()
        view?.openInbox()
    }

    fun onNotificationsClick() {
        tracker.trackNotificationsClick()
        view?.openNotifications()
    }

    /**
     * Unlike the other click handlers, this one records no tracker event.
     */
    fun onSettingsClick() = view?.openSettings()

    fun onPause() {
        (locations as RealmResults<RealmLocation>).removeChangeListener(listener)
    }

    fun onResume() {
        (locations as RealmResults<RealmLocation>).addChangeListener(listener)
    }

    fun onSideMenuClosed() {
        refreshCountersJob?.cancel()
    }

    fun onSideMenuOpened() {
        // copyFromRealm returns detached objects, which can be read on the executor thread,
        // whereas managed Realm objects are tied to their Realm's thread.
        val locationsData = realm.copyFromRealm(locations)
        val makeLocationSyncTask = LocationSyncFactory.makeLocationSyncTask(LocationSyncUseCase.Params(messagesHandler, locationsData))
        // Each opening makes a new single-thread executor, so the sync runs off the caller's
        // thread.
        val executor = Executors.newSingleThreadExecutor()
        refreshCountersJob = launch(executor.asCoroutineDispatcher()) {
            makeLocationSyncTask.execute()
            // The counters are shown from the main thread, where the view lives.
            withContext(Dispatchers.Main) { view?.refreshCounters() }
        }
        // The executor's thread ends once the job is done or cancelled.
        refreshCountersJob?.invokeOnCompletion { executor.shutdown() }
    }

    override fun handleError(throwable: Throwable): Boolean {
        return false
    }

    override fun attachView(view: HomeView) {
        super.attachView(view)
        var clickedPosition = 0
        // Looks for the location whose id matches the stored id and keeps 0 if none matches; for
        // example, ids [4, 7, 9] with a stored id of 7 give index 1.
        for ((index: Int, location: RealmLocation) in locations.withIndex()) {
            if (location.id == currentLocationId) {
                clickedPosition = index
                break
            }
        }

        view.selectLocation(if (clickedPosition != -1) clickedPosition else 0)

        launch {
            view.showChatMessages(chatMessagesProvider.getChatMessages(realm))
        }

    }

    fun onLocationSelect(location: RealmLocation) {
        tracker.trackLocationSelect()

        // -1 means not found, so a location that is not in the list causes no scroll.
        var clickedPosition = -1
        for ((index: Int, item: RealmLocation) in locations.withIndex()) {
            if (item.id == location.id) {
                clickedPosition = index
                break
            }
        }

        if (clickedPosition != -1) {
            view?.scrollToLocation(clickedPosition)
        }
    }

    fun onSwitchTown(position: Int) {
        // Stores the id rather than the position, so attachView can find the location by id;
        // position must be within the bounds of locations, or the lookup throws.
        this.currentLocationId = locations[position].id
    }

}
