/*
 * Turns a sender, a message or an inbox page into the dependencies of the message screens.
 * SenderComponent resolves the sender's town, loads its announcements and location lazily, and
 * shares one detached sender copy across its screens and with the PollComponent it creates.
 * SingleMessageComponent picks, among the stored senders with the pushed id, the one that belongs
 * to one of the message's towns. InboxComponent serves the inbox, the notifications and the
 * per-town inbox pages. Because the fields are lazy, nothing queries Realm until a screen first
 * asks.
 */
package pl.norratix.gminformix.di.components

import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.domain.models.Preview
import pl.norratix.gminformix.navigation.AppInboxFragment
import pl.norratix.gminformix.navigation.AppInboxFragment_MembersInjector
import pl.norratix.gminformix.navigation.AppInboxPageFragment
import pl.norratix.gminformix.navigation.AppInboxPageFragment_MembersInjector
import pl.norratix.gminformix.navigation.AppNotificationsFragment
import pl.norratix.gminformix.navigation.AppNotificationsFragment_MembersInjector
import pl.norratix.gminformix.navigation.AttachmentPreviewFragment
import pl.norratix.gminformix.navigation.AttachmentPreviewFragment_MembersInjector
import pl.norratix.gminformix.navigation.NewMessageFragment
import pl.norratix.gminformix.navigation.NewMessageFragment_MembersInjector
import pl.norratix.gminformix.navigation.NotificationRouterFragment
import pl.norratix.gminformix.navigation.NotificationRouterFragment_MembersInjector
import pl.norratix.gminformix.navigation.PollFragment
import pl.norratix.gminformix.navigation.PollFragment_MembersInjector
import pl.norratix.gminformix.navigation.RecordAudioFragment
import pl.norratix.gminformix.navigation.RecordAudioFragment_MembersInjector
import pl.norratix.gminformix.navigation.SenderDetailsFragment
import pl.norratix.gminformix.navigation.SenderDetailsFragment_MembersInjector
import pl.norratix.gminformix.navigation.SenderFilteredDetailsFragment
import pl.norratix.gminformix.navigation.SenderFilteredDetailsFragment_MembersInjector
import pl.norratix.gminformix.navigation.SenderMessgesFragment
import pl.norratix.gminformix.navigation.SenderMessgesFragment_MembersInjector
import pl.norratix.gminformix.navigation.SingleMessageFragment
import pl.norratix.gminformix.navigation.SingleMessageFragment_MembersInjector
import pl.norratix.gminformix.navigation.WriteToSenderFragment
import pl.norratix.gminformix.navigation.WriteToSenderFragment_MembersInjector
import pl.norratix.gminformix.presenter.AppInboxPagePresenter
import pl.norratix.gminformix.presenter.AudioRecorderPresenter
import pl.norratix.gminformix.presenter.PollPresenter
import pl.norratix.gminformix.presenter.SenderMessagesPresenter
import pl.norratix.gminformix.traits.ILocationProvider
import pl.norratix.gminformix.traits.INotificationProvider
import pl.norratix.gminformix.view.adapter.MessageAdapter
import pl.norratix.gminformix.view.adapter.NotificationsAdapter
import unnamed.AppInboxPresenter
import unnamed.AppNotificationsPresenter
import unnamed.AttachmentPreviewPresenter
import unnamed.InboxPageModule
import unnamed.MessageModule
import unnamed.NotificationRouterPresenter
import unnamed.PollModule
import unnamed.SenderDetailsPresenter
import unnamed.SenderFilteredDetailsPresenter
import unnamed.SenderFilteredDetailsView
import unnamed.ServiceLocator
import unnamed.SingleMessagePresenter
import unnamed.WriteToUsPresenter

/*
 * The components of the message screens, in the form of the generated ones: each inject() fills a
 * screen's fields through its generated MembersInjector. They read Realm through one instance of
 * their own, opened when first needed.
 */

/** A detached copy of the stored sender with this one's id, or the sender itself when none is stored. */
private fun Realm.copyOf(sender: RealmSender): RealmSender =
    where<RealmSender>().equalTo("id", sender.id).findFirst()?.let { copyFromRealm(it) } ?: sender

/**
 * One sender in one town (the sender's own, else the town given): its screens, from its messages to
 * the conversation with it.
 */
class SenderComponent(
    private val app: ApplicationComponent,
    val sender: RealmSender,
    fallbackTownId: Long,
    private val preview: () -> Preview?
) {
    /**
     * All the queries of this component run on this one instance, which the first lazy read below
     * opens.
     */
    private val realm by lazy { Realm.getDefaultInstance() }
    /**
     * Fetched from ServiceLocator once, when the component is constructed, and shared by the
     * messages query and the details presenter.
     */
    private val handler = ServiceLocator.messagesHandler()
    /**
     * The sender's own town wins, and fallbackTownId is used only when sender.townId is null. For
     * example, townId 12 stays 12, while a null townId with fallback 7 gives 7.
     */
    val townId: Long = sender.townId ?: fallbackTownId
    /**
     * Detached once, so presenters, fragments and the poll component all receive the same plain
     * object rather than a live Realm one.
     */
    private val senderCopy by lazy { realm.copyOf(sender) }
    /** The sender's announcements, newest first; the conversation with it is not among them. */
    private val messages by lazy {
        // Narrows the handler's messages for this town and sender to those whose
        // directCommunication is false, then sorts them by sent. The one result is shared by every
        // adapter and presenter below.
        handler.getSenderMessages(realm, townId, sender).where().equalTo("directCommunication", false)
            .sort("sent", Sort.DESCENDING).findAll()
    }
    /**
     * Nullable; the messages presenter receives it as it is.
     */
    private val location: RealmLocation? by lazy { ILocationProvider().findLocation(realm, townId) }

    /**
     * The details presenter and the adapter work over the same messages result, and the adapter
     * also gets the copy's groups.
     */
    fun inject(fragment: SenderDetailsFragment) = SenderDetailsFragment_MembersInjector.create(
        { SenderDetailsPresenter(senderCopy, townId, messages, handler) },
        { MessageAdapter(messages, senderCopy.groups) }
    ).injectMembers(fragment)

    fun inject(fragment: SenderFilteredDetailsFragment) = SenderFilteredDetailsFragment_MembersInjector.create(
        { MessageAdapter(messages, senderCopy.groups) },
        { SenderFilteredDetailsPresenter<SenderFilteredDetailsView>(messages) }
    ).injectMembers(fragment)

    /**
     * The fragment gets the same detached sender that its presenter uses.
     */
    fun inject(fragment: SenderMessgesFragment) = SenderMessgesFragment_MembersInjector.create(
        { SenderMessagesPresenter(senderCopy, location, messages) },
        { senderCopy }
    ).injectMembers(fragment)

    fun inject(fragment: WriteToSenderFragment) = WriteToSenderFragment_MembersInjector.create(
        { WriteToUsPresenter(app.api, senderCopy, townId) },
        { senderCopy }
    ).injectMembers(fragment)

    fun inject(fragment: RecordAudioFragment) = RecordAudioFragment_MembersInjector.create(
        { AudioRecorderPresenter(app.api, senderCopy, townId) }
    ).injectMembers(fragment)

    /**
     * preview is called when the provider runs, so the presenter gets whatever preview is current
     * at that moment, possibly null.
     */
    fun inject(fragment: AttachmentPreviewFragment) = AttachmentPreviewFragment_MembersInjector.create(
        { AttachmentPreviewPresenter(app.api, senderCopy, townId, preview()) }
    ).injectMembers(fragment)

    /**
     * Passes the detached copy, which opens the Realm first if nothing has opened it yet.
     */
    fun plus(module: PollModule) = PollComponent(app, senderCopy, module)
}

/** The poll of one of a sender's messages. */
class PollComponent(private val app: ApplicationComponent, private val sender: RealmSender, private val module: PollModule) {
    /**
     * Each get builds a poll presenter for module.messageId.
     */
    fun inject(fragment: PollFragment) = PollFragment_MembersInjector.create(
        { PollPresenter(app.api, sender, module.messageId) }
    ).injectMembers(fragment)
}

/** The screens that show one message, opened from a push or from the sender's messages. */
class MessageComponent(private val app: ApplicationComponent) {
    /**
     * Returns a new SingleMessageComponent per module; it reaches app through the outer instance.
     */
    fun plus(module: MessageModule) = SingleMessageComponent(module)

    fun inject(fragment: NotificationRouterFragment) = NotificationRouterFragment_MembersInjector.create(
        { NotificationRouterPresenter() }
    ).injectMembers(fragment)

    /** One message: its sender, stored for the user's town, and that town's location. */
    inner class SingleMessageComponent(private val module: MessageModule) {
        // A Realm instance of its own, separate from the one SenderComponent or InboxComponent
        // opens.
        private val realm by lazy { Realm.getDefaultInstance() }
        // A getter, not a lazy, so every read queries Realm again by module.messageId and may give
        // null.
        private val message: RealmMessage? get() = realm.where<RealmMessage>().equalTo("id", module.messageId).findFirst()
        private val sender: RealmSender? by lazy {
            // The message's town ids, or an empty list when the message is missing.
            val towns = message?.townIds?.map { it.value }.orEmpty()
            // Prefers the first stored sender with this senderId whose townId is among the
            // message's towns, then the first sender with that id, then null. For example, towns
            // [3, 5] with senders in towns 1 and 5 pick the one in town 5. The chosen sender is
            // copied out of Realm.
            val senders = realm.where<RealmSender>().equalTo("senderId", module.senderId).findAll()
            (senders.firstOrNull { towns.contains(it.townId) } ?: senders.firstOrNull())?.let { realm.copyFromRealm(it) }
        }
        // Null when there is no sender or when the sender has no townId.
        private val location: RealmLocation? by lazy { sender?.townId?.let { ILocationProvider().findLocation(realm, it) } }

        // Builds a new presenter on every call, all of them sharing the lazily resolved sender.
        private fun presenter() = SingleMessagePresenter(app.api, module, sender)

        // The fragment also gets the sender and its location, and either of them may be null.
        fun inject(fragment: NewMessageFragment) = NewMessageFragment_MembersInjector.create(
            { presenter() }, { sender }, { location }
        ).injectMembers(fragment)

        fun inject(fragment: SingleMessageFragment) = SingleMessageFragment_MembersInjector.create(
            { presenter() }
        ).injectMembers(fragment)
    }
}

/** The inbox of conversations with senders, per town, and the list of in-app notifications. */
class InboxComponent {
    private val realm by lazy { Realm.getDefaultInstance() }

    /**
     * The user's locations are queried again from this component's Realm on each get.
     */
    fun inject(fragment: AppInboxFragment) = AppInboxFragment_MembersInjector.create(
        { AppInboxPresenter() }, { ILocationProvider().getUserLocations(realm) }
    ).injectMembers(fragment)

    /**
     * The presenter takes its messages handler from ServiceLocator at each get, not once per
     * component.
     */
    fun inject(fragment: AppNotificationsFragment) = AppNotificationsFragment_MembersInjector.create(
        { NotificationsAdapter() }, { AppNotificationsPresenter(INotificationProvider(), ServiceLocator.messagesHandler()) }
    ).injectMembers(fragment)

    fun plus(module: InboxPageModule) = InboxPageComponent(module)

    /**
     * Nested but not inner, since it needs only the page module and not the inbox's Realm.
     */
    class InboxPageComponent(private val module: InboxPageModule) {
        // The presenter is keyed by the page's TERYT id and town id.
        fun inject(fragment: AppInboxPageFragment) = AppInboxPageFragment_MembersInjector.create(
            { AppInboxPagePresenter(module.terytId, module.townId) }
        ).injectMembers(fragment)
    }
}
