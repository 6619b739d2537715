package pl.norratix.gminformix.di

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.di.components.GokDatabaseComponent.GokTownComponent.GokSenderComponent
import pl.norratix.gminformix.di.components.GokLinkInjector
import pl.norratix.gminformix.di.components.gokComponentFor
import android.app.Activity
import io.realm.Realm
import pl.norratix.gminformix.RegistrationIntentService
import pl.norratix.gminformix.di.components.ApplicationComponent
import pl.norratix.gminformix.di.components.HostComponent

/**
 * Owns the application component and the components of the screens' flows, which live from the
 * flow's first screen until the user is back home.
 */
class ComponentManager(private val appComponent: DaggerAppComponent) {

    private var hostComponent: HostComponent? = null

    /** Components of the flows started from home, by flow. */
    private val flowComponents = mutableMapOf<String, Any>()

    fun component(): ApplicationComponent = appComponent

    fun startupTask() = appComponent.startupTask()

    fun fragmentComponent() = appComponent.fragmentComponent()

    fun inject(service: RegistrationIntentService) = appComponent.inject(service)

    fun tokenPreferences() = appComponent.tokenPreferences()

    fun apiService() = appComponent.apiService()

    fun createHostComponent(activity: Activity, realm: Realm): HostComponent =
        HostComponent(realm).also { hostComponent = it }

    fun releaseHostComponent(activity: Activity) {
        hostComponent = null
    }

    fun releaseSenderComponent() {
        flowComponents.remove(SENDER)
    }

    fun releaseGokComponent() {
        flowComponents.remove(GOK)
    }

    fun releaseAddSenderComponent() {
        flowComponents.remove(ADD_SENDER)
    }

    fun releaseSettingsComponent() {
        flowComponents.remove(SETTINGS)
    }

    // ---- GOK module: the chosen GOK sender's component, from choosing the sender until home is reached

    /** Chooses the GOK sender whose module the next screens show (from its town page, or to register for it). */
    fun selectForGok(sender: RealmSender): GokSenderComponent =
        appComponent.gokComponentFor(sender).also { flowComponents[GOK] = it }

    fun gokComponent(): GokSenderComponent? = flowComponents[GOK] as? GokSenderComponent

    /** Injects the GOK screens opened by a link naming the sender. */
    fun injector() = GokLinkInjector(appComponent)

    private companion object {
        const val SENDER = "sender"
        const val GOK = "gok"
        const val ADD_SENDER = "addSender"
        const val SETTINGS = "settings"
    }
}
