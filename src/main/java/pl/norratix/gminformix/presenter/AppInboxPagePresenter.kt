/*
 * Lists the senders of one town that accept direct messages, each with its latest direct message,
 * newest conversations first. start opens a realm and a live query of the town's direct messages,
 * whose change listener rebuilds the list, so new messages reorder it while it runs. destroy
 * removes the listener and closes the realm. The last built list is kept and handed to a view as
 * soon as it attaches.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.InboxPageView
import pl.norratix.gminformix.view.adapter.InboxItem

/**
 * The senders of one town the user can write to, each with the last message of the conversation
 * (the latest conversations first); kept up to date while it runs, from start to destroy.
 */
class AppInboxPagePresenter(private val terytId: String, private val townId: Long) : Presenter<InboxPageView> {

    override var view: InboxPageView? = null

    /**
     * Open from start until destroy, since the live results and the senders read in refresh belong
     * to it.
     */
    private var realm: Realm? = null
    private var messages: RealmResults<RealmMessage>? = null
    private var items: List<InboxItem> = emptyList()
    /**
     * Only changes to the message results rebuild the list; changed senders show up at the next
     * rebuild.
     */
    private val listener = RealmChangeListener<RealmResults<RealmMessage>> { refresh() }

    fun start() {
        val realm = Realm.getDefaultInstance().also { realm = it }
        messages = realm.where<RealmMessage>().equalTo("directCommunication", true).equalTo("townIds.value", townId)
            .sort("sent", Sort.DESCENDING).findAll().also { it.addChangeListener(listener) }
        refresh()
    }

    private fun refresh() {
        val realm = realm ?: return
        // Sorted newest first, so the first match per sender below is that sender's latest
        // message.
        val conversations = messages.orEmpty()
        items = realm.where<RealmSender>().equalTo("townId", townId).equalTo("directCommunication", true).findAll()
            .filter { it.senderId != null && it.name != null }
            .map { sender -> InboxItem(realm.copyFromRealm(sender), conversations.firstOrNull { it.senderId == sender.senderId }) }
            .sortedByDescending { it.message?.sent ?: 0 }
        view?.viewModel = items
    }

    override fun attachView(view: InboxPageView) {
        super.attachView(view)
        view.viewModel = items
    }

    fun selectSender(sender: RealmSender) {
        view?.goToDirectCommunicationView(terytId, townId, sender)
    }

    fun destroy() {
        // The listener is removed before the realm closes; clearing realm makes any late refresh
        // return early.
        messages?.removeChangeListener(listener)
        realm?.close()
        realm = null
    }
}
