/*
 * Hands screens their dependency components and carries the town and sender one screen picks over
 * to the next. Flow components are cached in a string-keyed map until the matching release call
 * removes them. Others, such as addSenderComponent, are built anew on every read from the current
 * selectedTown and selectedSender. So selectTown and selectSender must run before those getters,
 * which otherwise return null. Choosing a GOK sender also builds and caches its GOK component.
 */
package pl.norratix.gminformix.di

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.di.components.GokDatabaseComponent.GokTownComponent.GokSenderComponent
import pl.norratix.gminformix.di.components.GokLinkInjector
import pl.norratix.gminformix.di.components.gokComponentFor
import android.app.Activity
import io.realm.Realm
import pl.norratix.gminformix.di.components.AddSenderComponent
import pl.norratix.gminformix.di.components.AirQualityComponent
import pl.norratix.gminformix.di.components.AllergyComponent
import pl.norratix.gminformix.di.components.GroupsSelectionComponent
import pl.norratix.gminformix.di.components.HomeComponent
import pl.norratix.gminformix.di.components.VoteForSenderComponent
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.navigation.HostActivity
import pl.norratix.gminformix.RegistrationIntentService
import pl.norratix.gminformix.di.components.InboxComponent
import pl.norratix.gminformix.di.components.MessageComponent
import pl.norratix.gminformix.di.components.PollComponent
import pl.norratix.gminformix.di.components.SenderComponent
import pl.norratix.gminformix.domain.models.Preview
import pl.norratix.gminformix.di.components.AddressComponent
import pl.norratix.gminformix.di.components.ApplicationComponent
import pl.norratix.gminformix.di.components.HostComponent
import pl.norratix.gminformix.di.components.SettingsComponent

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

    /**
     * Removes both sender entries, the AddressComponent under SENDER and the chosen sender's
     * SenderComponent under SENDER_MESSAGES, so the next calls build fresh ones.
     */
    fun releaseSenderComponent() {
        flowComponents.remove(SENDER)
        flowComponents.remove(SENDER_MESSAGES)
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

    // region messages: the components of the chosen sender's screens (the town and sender chosen
    // by selectTown and selectSender), of a message and its poll, and the attachment picked for sending
    var messageComponent: MessageComponent? = null
        private set

    private var poll: PollComponent? = null
    private var picked: Preview? = null

    val pollComponent: PollComponent?
        get() = poll

    /** The chosen sender's component, kept while the same sender is chosen; null before one is. */
    fun senderDetailsComponent(): SenderComponent? {
        // Components are matched by RealmSender.id, the per-town key, so the same senderId in
        // another town gets a component of its own.
        val sender = selectedSender ?: return null
        (flowComponents[SENDER_MESSAGES] as? SenderComponent)?.let { if (it.sender.id == sender.id) return it }
        // Reached when nothing is cached or the cached component is for another id; for example,
        // with sender 7 cached and sender 9 chosen, a new one is built and replaces it.
        return createSenderComponent(sender).also { flowComponents[SENDER_MESSAGES] = it }
    }

    /**
     * Returns the same cached instance as senderDetailsComponent, as messageComponentBuilder does.
     */
    fun componentSender() = senderDetailsComponent()

    fun messageComponentBuilder() = senderDetailsComponent()

    /**
     * Falls back to town id 0 while no town is selected. The preview is handed over as a lambda,
     * so the component gets whatever setPreview stored last at the time it asks, not at creation.
     */
    fun createSenderComponent(sender: RealmSender) = SenderComponent(appComponent, sender, selectedTown?.townId ?: 0) { picked }

    /**
     * Every call makes a new MessageComponent and replaces the one messageComponent exposes.
     */
    fun createMessageComponent() = MessageComponent(appComponent).also { messageComponent = it }

    fun setPollComponent(component: PollComponent) {
        poll = component
    }

    fun setPreview(preview: Preview) {
        picked = preview
    }

    /**
     * Built anew on every call, never cached.
     */
    fun inboxComponent() = InboxComponent()
    // endregion
    // ---- the town and sender handed on, the settings and address flows ----

    fun getSettingsComponent(): SettingsComponent =
        flowComponents.getOrPut(SETTINGS) { SettingsComponent(appComponent, this) } as SettingsComponent

    /** Builds the components of the senders settings of one town. */
    val senderComponentFactory: SettingsComponent
        get() = getSettingsComponent()

    /** The address screens of a regular sender's registration. */
    fun getRegistrationComponent(): AddressComponent =
        flowComponents.getOrPut(REGISTRATION) { AddressComponent(appComponent, this) } as AddressComponent

    /** The address screens of the GOK sender's flows. */
    fun getSenderComponent(): AddressComponent? =
        flowComponents.getOrPut(SENDER) { AddressComponent(appComponent, this) } as? AddressComponent

    // ---- Home and the sender flows started from it: the town and sender chosen on
    // home are handed to the next screen's component.
    var homeComponent: HomeComponent? = null
        private set
    /** The town a screen picked for the screens it opens next (groups selection, addresses). */
    var selectedTown: TownIds? = null
        private set
    /** The sender a screen picked for the screens it opens next (groups selection). */
    var selectedSender: RealmSender? = null
        private set

    /**
     * Replaces homeComponent with one bound to the given Realm; homeComponent stays null until
     * this runs.
     */
    fun initComponent(activity: HostActivity, realm: Realm) {
        homeComponent = HomeComponent(realm, appComponent.api)
    }

    /**
     * Both ids are kept because server calls take the TERYT text while SenderComponent takes the
     * numeric townId.
     */
    fun selectTown(terytId: String, townId: Long) = TownIds(terytId, townId).also { selectedTown = it }

    /** A GOK sender also gets its module's component, which the GOK screens are injected from. */
    fun selectSender(sender: RealmSender) = sender.also {
        // The sender is stored before the GOK check. Choosing a non-GOK sender leaves any earlier
        // GOK component cached until releaseGokComponent.
        selectedSender = it
        if (it.senderKind == SenderKind.GOK) selectForGok(it)
    }

    /**
     * Like the getters below, this builds a new component on every read and gives null while no
     * town is selected.
     */
    val addSenderComponent: AddSenderComponent?
        get() = selectedTown?.let { AddSenderComponent(it, appComponent.api) }

    val voteForSenderComponent: VoteForSenderComponent?
        get() = selectedTown?.let { VoteForSenderComponent(it) }

    /**
     * Also null when the sender has no senderId, since saving groups addresses the sender by it.
     */
    val groupsSelectionComponent: GroupsSelectionComponent?
        get() = selectedTown?.let { town ->
            selectedSender?.senderId?.let { GroupsSelectionComponent(town, it, appComponent.api) }
        }

    // ---- air quality and allergy: the sender and town chosen on home, for their screens
    val airQualityComponent: AirQualityComponent?
        get() = selectedTown?.let { town -> selectedSender?.let { AirQualityComponent(town, it, appComponent) } }

    val allergyComponent: AllergyComponent?
        get() = selectedTown?.let { town -> selectedSender?.let { AllergyComponent(town, it, appComponent) } }
    // ---- GOK module: the chosen GOK sender's component, from choosing the sender until home is reached

    /** Chooses the GOK sender whose module the next screens show (from its town page, or to register for it). */
    fun selectForGok(sender: RealmSender): GokSenderComponent =
        appComponent.gokComponentFor(sender).also { flowComponents[GOK] = it }

    /**
     * Null until a GOK sender is chosen through selectSender or selectForGok, and again after
     * releaseGokComponent.
     */
    fun gokComponent(): GokSenderComponent? = flowComponents[GOK] as? GokSenderComponent

    /** Injects the GOK screens opened by a link naming the sender. */
    fun injector() = GokLinkInjector(appComponent)

    /**
     * Keys of flowComponents. SENDER holds an AddressComponent and SENDER_MESSAGES a
     * SenderComponent, so the two keys must stay distinct for the casts to succeed.
     */
    private companion object {
        const val REGISTRATION = "registration"
        const val SENDER = "sender"
        const val SENDER_MESSAGES = "senderMessages"
        const val GOK = "gok"
        const val ADD_SENDER = "addSender"
        const val SETTINGS = "settings"
    }
}
