/*
 * Keeps a default Realm open while attached and listens to the notification results, rebuilding
 * the whole list on every change. Each item holds copies of the notification and its sender, so
 * the view keeps nothing live. A click marks items read in a separate short-lived Realm
 * transaction, and the list then refreshes through the listener.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.presenter.Presenter
import pl.norratix.gminformix.traits.MessagesHandler
import pl.norratix.gminformix.traits.NotificationProvider

/** A notification of the list with the sender it came from, if still stored. */
class NotificationItem(val notification: RealmInAppNotification, val sender: RealmSender?)

/**
 * The app's notifications, newest first; opening one marks it and its message read and shows the
 * message among its sender's messages, or, for an answer, the conversation with the sender.
 */
class AppNotificationsPresenter(
    private val notifications: NotificationProvider,
    private val messages: MessagesHandler
) : Presenter<AppNotificationsView> {

    override var view: AppNotificationsView? = null

    private var realm: Realm? = null
    private var all: RealmResults<RealmInAppNotification>? = null
    /**
     * Kept in a field so that detachView can remove the same listener it added.
     */
    private val listener = RealmChangeListener<RealmResults<RealmInAppNotification>> { show() }

    override fun attachView(view: AppNotificationsView) {
        super.attachView(view)
        val realm = Realm.getDefaultInstance().also { realm = it }
        // Cast to RealmResults because only live results accept a change listener.
        all = (notifications.getAllNotifications(realm) as RealmResults<RealmInAppNotification>).also { it.addChangeListener(listener) }
        show()
    }

    override fun detachView() {
        all?.removeChangeListener(listener)
        realm?.close()
        realm = null
        super.detachView()
    }

    private fun show() {
        // After detachView there is no Realm, so a late change does nothing.
        val realm = realm ?: return
        view?.showNotifications(all.orEmpty().sortedByDescending { it.timestamp }.map { notification ->
            val towns = notification.messageId?.let { id -> realm.where<RealmMessage>().equalTo("id", id).findFirst()?.townIds?.map { it.value } }.orEmpty()
            val senders = realm.where<RealmSender>().equalTo("senderId", notification.senderId).findAll()
            // A sender id can be stored once per town, so the sender in one of the message's towns
            // is preferred, otherwise any sender with that id. For example, senders in towns 3 and
            // 7 with the message in town 7 give the one in town 7.
            NotificationItem(realm.copyFromRealm(notification), (senders.firstOrNull { towns.contains(it.townId) } ?: senders.firstOrNull())?.let { realm.copyFromRealm(it) })
        })
    }

    fun onNotificationClick(item: NotificationItem) {
        val messageId = item.notification.messageId
        Realm.getDefaultInstance().use { r ->
            r.executeTransaction {
                // With a message, the handler marks both the message and the notification. Without
                // one, only the notification's flag is set.
                if (messageId != null) messages.markMessageAndNotificationAsRead(it, messageId)
                else it.where<RealmInAppNotification>().equalTo("id", item.notification.id).findFirst()?.isRead = true
            }
        }
        // Without a stored sender nothing opens, but the read marks are already saved.
        val sender = item.sender ?: return
        // Type 1 is a sender's answer (RealmInAppNotification.answer): it opens the conversation.
        if (item.notification.type == RealmInAppNotification.TYPE_ANSWER) view?.goToConversation(sender)
        else if (messageId != null) view?.goToMessagesView(sender, messageId)
    }
}

interface AppNotificationsView {
    fun showNotifications(items: List<NotificationItem>)

    fun goToMessagesView(sender: RealmSender, messageId: String)

    fun goToConversation(sender: RealmSender)
}
