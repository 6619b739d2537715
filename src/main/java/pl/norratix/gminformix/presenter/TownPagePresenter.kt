/*
 * senders is a single lazy live query of the town's senders with hasSelected, sorted by order.
 * attach adds the change listener, bindView shows the town info and the list, and detach removes
 * the listener and drops the view. Each change to those senders, and each resume, rebuilds the
 * whole list with unread counts. Actions look the sender up again by id; leaving a sender changes
 * Realm first and the server afterwards, only logging a failed post.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.kotlin.where
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import pl.norratix.gminformix.data.model.NotificationLevel
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.data.net.GroupsSelection
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.eventbus.OpenSideMenuEvent
import pl.norratix.gminformix.traits.MessagesHandler
import pl.norratix.gminformix.traits.SendersHandler
import pl.norratix.gminformix.view.SingleTownView
import unnamed.SenderNotificationCache

/**
 * One town's page: the senders the user has chosen (some group selected) with their unread
 * counts, kept current while the page is attached; opening, editing, muting and leaving them.
 */
class TownPagePresenter(
    private val town: TownIds,
    private val realm: Realm,
    private val messagesHandler: MessagesHandler,
    private val sendersHandler: SendersHandler,
    private val api: Api
) : ScopedPresenter(), AnkoLogger {

    private var view: SingleTownView? = null

    /**
     * Kept as one object so that removeChangeListener in detach removes the listener added in
     * attach.
     */
    private val senders: RealmResults<RealmSender> by lazy {
        realm.where<RealmSender>().equalTo("townId", town.townId).equalTo("hasSelected", true).sort("order").findAll()
    }

    /**
     * Held in a field because removal needs the same listener instance.
     */
    private val listener = RealmChangeListener<RealmResults<RealmSender>> { showSenders() }

    private fun findSender(senderId: String) =
        realm.where<RealmSender>().equalTo("townId", town.townId).equalTo("senderId", senderId).findFirst()

    fun attach() {
        senders.addChangeListener(listener)
    }

    fun bindView(view: SingleTownView) {
        this.view = view
        // The title comes from the stored location; with none, the town info is skipped but the
        // senders are still shown.
        realm.where<RealmLocation>().equalTo("town.id", town.townId).findFirst()?.town?.let {
            view.displayTownInfo(it.name ?: "", it.info ?: "")
        }
        showSenders()
    }

    fun detach() {
        senders.removeChangeListener(listener)
        view = null
    }

    fun resume() = showSenders()

    private fun showSenders() {
        // Pairs each sender with its unread count, read afresh on every call; with no view the
        // argument is not evaluated, so nothing is counted.
        view?.displaySendersData(senders.map { it to messagesHandler.getUnreadMessagesCount(realm, town.townId, it) })
    }

    fun openSender(kind: SenderKind, senderId: String) {
        val sender = findSender(senderId) ?: return
        // GOK, air quality and allergy senders have screens of their own; every other kind opens
        // group editing.
        when (kind) {
            SenderKind.GOK -> view?.goToGokView(town.townId, town.terytId, sender)
            SenderKind.AIR_QUALITY -> view?.goToAirQualityView(town.townId, town.terytId, sender)
            SenderKind.ALLERGY -> view?.goToAllergyView(town.townId, town.terytId, sender)
            else -> view?.goToEditSenderView(town.townId, town.terytId, sender)
        }
    }

    /** Editing a sender is choosing its groups again. */
    fun editSender(sender: RealmSender) {
        view?.goToDefaultSenderView(town.townId, town.terytId, sender)
    }

    fun deleteSender(sender: RealmSender) {
        // A sender without an id opens no dialog.
        view?.showDeleteDialog(town.townId, sender.senderId ?: return, sender.senderKind)
    }

    /** The sender leaves the town: its groups are unselected here and on the server. */
    fun acceptDeletion(townId: Long, senderId: String, kind: SenderKind) {
        // Removed locally first, so the page updates through the listener even when the post
        // fails.
        realm.executeTransaction { sendersHandler.removeSender(it, townId, senderId) }
        launch {
            // An empty selection tells the server that no groups are kept.
            runCatching { api.saveGroups(senderId, GroupsSelection(town.terytId, emptyList())).await() }
                .onFailure { info("deletion not sent: $it") }
        }
    }

    fun setNotificationLevel(senderId: String, level: NotificationLevel) {
        val sender = findSender(senderId) ?: return
        // Written both to Realm and to SenderNotificationCache, which are kept side by side.
        realm.executeTransaction { sender.notifications = level.lvl }
        SenderNotificationCache.store(senderId, level.lvl)
        view?.updateSender(sender)
    }

    fun addSender() {
        view?.goToAddSenderView(town.townId, town.terytId)
    }

    /** The grid's menu tile opens home's side menu. */
    fun openMenu() = OpenSideMenuEvent().post()
}
