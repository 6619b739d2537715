package pl.norratix.gminformix.di

import android.app.Activity
import io.realm.Realm
import pl.norratix.gminformix.RegistrationIntentService
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.di.components.InboxComponent
import pl.norratix.gminformix.di.components.MessageComponent
import pl.norratix.gminformix.di.components.PollComponent
import pl.norratix.gminformix.di.components.SenderComponent
import pl.norratix.gminformix.domain.models.Preview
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

    // region messages: the town and sender chosen for the sender's screens, the message and poll
    // components, and the attachment picked for sending
    private var messagesTownId: Long = 0
    private var messagesSender: RealmSender? = null

    var messageComponent: MessageComponent? = null
        private set

    private var poll: PollComponent? = null
    private var picked: Preview? = null

    val pollComponent: PollComponent?
        get() = poll

    fun setTown(terytId: String, townId: Long) {
        messagesTownId = townId
    }

    /** Chooses the sender of the next sender screens; the previous sender's component goes. */
    fun setSender(sender: RealmSender) {
        messagesSender = sender
        flowComponents.remove(SENDER)
    }

    /** The chosen sender's component, kept for the sender flow; null before a sender is chosen. */
    fun senderDetailsComponent(): SenderComponent? = (flowComponents[SENDER] as? SenderComponent)
        ?: messagesSender?.let { createSenderComponent(it).also { component -> flowComponents[SENDER] = component } }

    fun componentSender() = senderDetailsComponent()

    fun messageComponentBuilder() = senderDetailsComponent()

    fun createSenderComponent(sender: RealmSender) = SenderComponent(appComponent, sender, messagesTownId) { picked }

    fun createMessageComponent() = MessageComponent(appComponent).also { messageComponent = it }

    fun setPollComponent(component: PollComponent) {
        poll = component
    }

    fun setPreview(preview: Preview) {
        picked = preview
    }

    fun inboxComponent() = InboxComponent()
    // endregion

    private companion object {
        const val SENDER = "sender"
        const val GOK = "gok"
        const val ADD_SENDER = "addSender"
        const val SETTINGS = "settings"
    }
}
