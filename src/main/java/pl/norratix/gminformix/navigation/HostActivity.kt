/*
 * Hosts the navigation graph and passes the activity's callbacks on to its fragments. Fragments
 * register listeners for back presses, text filtering, activity results and permission results,
 * and the activity fans each callback out to the matching list. A Realm instance is opened in
 * onCreate, handed to the host dependency component, and closed in onDestroy, while the address
 * updater is paused and resumed with the activity. A destination listener remembers the screen
 * just left, so that returning home can release that screen's component. The delete dialog
 * callback picks its action from the dialog tag.
 */
package pl.norratix.gminformix.navigation

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import io.realm.Realm
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.di.ComponentManager
import pl.norratix.gminformix.navigation.dialog.DeleteSenderDialogFragment
import pl.norratix.gminformix.utils.AddressUpdater
import pl.norratix.gminformix.utils.PermissionChecker
import norratix.groups_only.R
import unnamed.AppPreferences
import androidx.work.WorkManager
import pl.norratix.gminformix.worker.gok.GokCleanupWorker
import pl.norratix.gminformix.worker.gok.SettingsTraitsModule
import javax.inject.Inject

/**
 * Implements the dialog listener so that confirmed deletions from DeleteSenderDialogFragment come
 * back to this activity.
 */
class HostActivity : AppCompatActivity(), DeleteSenderDialogFragment.DeleteSenderDialogListener, AnkoLogger {

    private val app: AndroidApplication
        get() = application as AndroidApplication
    private val componentManager: ComponentManager?
        get() = app.componentManager

    /**
     * Holds the id of the previous destination between calls to destinationListener. It is 0
     * before the first navigation, which matches no case in its when.
     */
    private var currentDestination : Int = 0

    /**
     * Looked up anew through the nav_host_fragment view on each access, so it can only be used
     * after setContentView has run in onCreate.
     */
    private val navController : NavController
        get() = Navigation.findNavController(this, R.id.nav_host_fragment)

    /**
     * Runs block only when the controller's current destination has the given id. If there is no
     * current destination, nothing runs.
     */
    private inline fun doOnDestinantion(id: Int, block: () -> Unit) {
        navController.currentDestination?.id?.let {
            if (it == id) {
                block()
            }
        }
    }

    /**
     * Resumes a deferred action held by the top fragment, but only when id is the current
     * destination and that fragment implements PermissionChecker.
     */
    private fun invokePendingActionIfApplicable(id: Int) {
        doOnDestinantion(id) {
            getTopFragment()?.let {
                if (it is PermissionChecker) {
                    it.invokePendingAction()
                }
            }
        }
    }

    lateinit var realm : Realm

    @Inject
    lateinit var addressUpdater: AddressUpdater

    /**
     * Takes the first fragment in the nav host's child fragment manager as the screen on top.
     * Returns null when no nav host fragment is found.
     */
    private fun getTopFragment() : Fragment? {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        navHostFragment?.let {
            return it.childFragmentManager.fragments[0]
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Realm must be open before the host component is created, because the component
        // receives it. Injection then fills addressUpdater.
        realm = Realm.getDefaultInstance()
        componentManager?.createHostComponent(this, realm)?.inject(this)

        intent?.run {
            // The flag is only ever set to true here. An intent without the extra leaves the
            // stored value as it was.
            if (hasExtra("isAdminMessage")) {
                AppPreferences.instance.adminMessage = true
            }
        }

        setContentView(R.layout.activity_host)

        // Registered after setContentView because navController resolves the nav host from the
        // inflated layout. It is removed again in onDestroy.
        navController.addOnDestinationChangedListener(destinationListener)
    }

    override fun onDestroy() {
        navController.removeOnDestinationChangedListener(destinationListener)
        componentManager?.releaseHostComponent(this)
        super.onDestroy()
        // Realm is closed last, after the host component that was given it has been released.
        realm.close()
    }

    override fun onPause() {
        super.onPause()
        addressUpdater.pause()
    }

    override fun onResume() {
        super.onResume()
        addressUpdater.resume()
    }

    /**
     * Fragments implement this to take over the back key on the screens listed in onBackPressed.
     * Returning true consumes the press.
     */
    interface BackPressListener {
        fun onBackPressed(): Boolean
    }

    override fun onBackPressed() {
        navController.currentDestination?.id?.let { current ->
            when (current) {
                R.id.homeFragment, R.id.newMessageFragment, R.id.gokNotificationsFragment, R.id.selectGeoLocationFragment -> {
                    // On these four screens, any() stops at the first listener that returns true,
                    // which consumes the press; later listeners are not asked. Otherwise the
                    // default back handling runs.
                    if (listeners.any { it.onBackPressed() }) return
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * Receives every permission result, granted or not, because it is called before the grant
     * check in onRequestPermissionsResult.
     */
    interface HostPermissionsListener {
        fun onPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        hostPermissionsListener.forEach { it.onPermissionsResult(requestCode, permissions, grantResults) }

        // Pending actions run only if every result is PERMISSION_GRANTED. An empty grantResults
        // array (an interrupted request) counts as denied, so they don't run.
        var anyDenied = grantResults.isEmpty()
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                anyDenied = true
                break
            }
        }

        if (anyDenied) return

        // Only the call whose id equals the current destination acts. The other three find no
        // match and do nothing.
        invokePendingActionIfApplicable(R.id.gokRequestFormFragment)
        invokePendingActionIfApplicable(R.id.writeToSenderFragment)
        invokePendingActionIfApplicable(R.id.newMessageFragment)
        invokePendingActionIfApplicable(R.id.senderMessgesFragment)
    }

    /**
     * Filled and emptied by the synchronized register and unregister methods. Callbacks walk each
     * list in registration order.
     */
    private val listeners = mutableListOf<BackPressListener>()
    private val filterListeners = mutableListOf<TextFilterListener>()
    private val cameraManagerListeners = mutableListOf<CameraManagerListener>()
    private val hostPermissionsListener = mutableListOf<HostPermissionsListener>()

    @Synchronized
    fun unregisterBackPressListener(listener: BackPressListener) {
        listeners.remove(listener)
    }

    @Synchronized
    fun registerBackPressListener(listener: BackPressListener) {
        listeners.add(listener)
    }

    interface TextFilterListener {
        fun onFilterChanged(filter: CharSequence)
    }

    /**
     * Sends the same text to every registered TextFilterListener, in registration order.
     */
    fun applyTextFilter(text: String) {
        filterListeners.forEach { it.onFilterChanged(text) }
    }

    @Synchronized
    fun unregisterTextFilterListener(listener: TextFilterListener) {
        filterListeners.remove(listener)
    }

    @Synchronized
    fun registerTextFilterListener(listener: TextFilterListener) {
        filterListeners.add(listener)
    }

    interface CameraManagerListener {
        fun onReceiveData(requestCode: Int, data: Intent?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every camera listener receives every result along with its requestCode. resultCode is
        // not passed on, so listeners can tell results apart only by requestCode and data.
        cameraManagerListeners.forEach { it.onReceiveData(requestCode, data) }
    }

    @Synchronized
    fun unregisterCameraManagerListener(listener: CameraManagerListener) {
        cameraManagerListeners.remove(listener)
    }

    @Synchronized
    fun registerCameraManagerListener(listener: CameraManagerListener) {
        cameraManagerListeners.add(listener)
    }

    @Synchronized
    fun unregisterHostPermissionsListener(listener: HostPermissionsListener) {
        hostPermissionsListener.remove(listener)
    }

    @Synchronized
    fun registerHostPermissionsListener(listener: HostPermissionsListener) {
        hostPermissionsListener.add(listener)
    }

    // Coming back to home releases the component of the screen that was left
    private val destinationListener = object: NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
            // Example: moving from gokMainFragment to homeFragment releases the GOK component,
            // while leaving settingsFragment for any screen other than home releases nothing.
            if (destination.id == R.id.homeFragment) {
                when (currentDestination) {
                    R.id.allergyMainFragment,
                    R.id.airQualityMainFragment,
                    R.id.groupsSelectionFragment,
                    R.id.newAddresPromptFragment,
                    R.id.senderDetailsFragment -> componentManager?.releaseSenderComponent()

                    R.id.gokMainFragment -> componentManager?.releaseGokComponent()

                    R.id.addSenderFragment -> componentManager?.releaseAddSenderComponent()

                    R.id.settingsFragment -> componentManager?.releaseSettingsComponent()
                }
            }
            // Updated on every change, home included, so the next return home compares against the
            // screen just left.
            currentDestination = destination.id
        }
    }

    /**
     * Called when the user confirms a deletion in the dialog. townId is used only on the GOK
     * branch, to find the location.
     */
    override fun onAcceptDeletion(dialog: DialogFragment, townId: Long, senderId : String, senderKind: SenderKind) {
        // The tag only selects the toast text; every branch calls dialog.dismiss() the same way.
        when (dialog.tag) {
            "tag:deleteSender" -> {
                toast("TAG_DELETE_SENDER " + senderId)
                dialog.dismiss()
            }
            "tag:deleteGok" -> {
                toast("deleteGokSenderDialog " + senderId)
                // The GOK sender's reminders and timetables follow its removal.
                SettingsTraitsModule.LocationTraitsModule.locationProvider.findLocation(realm, townId)?.let {
                    // The cleanup job is enqueued only when a location is found for townId.
                    // Otherwise the dialog closes with no work scheduled.
                    WorkManager.getInstance(this).enqueue(GokCleanupWorker.createSenderRequest(it.townTerytId, senderId))
                }
                dialog.dismiss()
            }
            else -> {
                toast("Usuwam " + senderId)
                dialog.dismiss()
            }
        }
    }

}
