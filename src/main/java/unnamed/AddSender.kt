/*
 * Defines the view contract and presenter for picking a town's senders. On attach, the presenter
 * shows the senders stored in Realm straight away. It then fetches the server's list in its own
 * scope, writes it into Realm through SendersHandler, and shows the list again whether or not the
 * fetch worked. A pick leads to group selection, GOK registration or deletion, depending on the
 * sender's kind and whether it is already chosen.
 */
package unnamed

import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.data.net.GroupsSelection
import pl.norratix.gminformix.domain.mapper.server.SenderMapper
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.presenter.Presenter
import pl.norratix.gminformix.presenter.ScopedPresenter
import pl.norratix.gminformix.traits.SendersHandler
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.adapter.SenderComparator

/**
 * The list of a town's active senders to choose from; the inactive ones can be voted for.
 */
interface AddSenderView : LoadingView {
    var filter: String
    var senders: List<RealmSender>
    fun showInactiveSendersInfo()
    fun goToGokRegistrationView(sender: RealmSender)
    fun goToGroupsSelectionView(sender: RealmSender, selected: Boolean)
    fun goVoteView(townId: Long, townTerytId: String)
    fun showDeleteDialog(townId: Long, senderId: String, senderKind: SenderKind)
}

/**
 * Shows the town's senders as stored, then as the server has them now. A GOK sender is added
 * through its registration and, once added, can only be deleted; other senders get their groups
 * chosen.
 */
class AddSenderPresenter(
    private val town: TownIds,
    private val realm: Realm,
    private val api: Api,
    private val sendersHandler: SendersHandler
) : ScopedPresenter(), Presenter<AddSenderView>, AnkoLogger {

    override var view: AddSenderView? = null

    /**
     * Makes sure the inactive-senders info appears once per presenter, however often the list is
     * redrawn.
     */
    private var promptShown = false

    /**
     * Each call builds a fresh query, so the active and inactive filters below don't add up.
     */
    private fun townSenders() = realm.where<RealmSender>().equalTo("townId", town.townId)

    override fun attachView(view: AddSenderView) {
        super.attachView(view)
        showSenders()
        view.isLoadingShown = true
        launch {
            // A failed fetch is only logged. The stored list stays on screen and is shown again
            // below.
            runCatching { api.getSenders(town.terytId).await() }
                .onSuccess { data -> realm.executeTransaction { sendersHandler.updateExistingSenders(it, SenderMapper, town.townId, data) } }
                .onFailure { info("senders not refreshed: $it") }
            this@AddSenderPresenter.view?.isLoadingShown = false
            showSenders()
        }
    }

    private fun showSenders() {
        val view = view ?: return
        view.senders = townSenders().equalTo("isActive", true).findAll().sortedWith(SenderComparator())
        // Counts only inactive senders of this town. With none of them, the info never appears.
        if (!promptShown && townSenders().equalTo("isActive", false).count() > 0) {
            promptShown = true
            view.showInactiveSendersInfo()
        }
    }

    fun onSenderSelected(isSelected: Boolean, selected: RealmSender) {
        when {
            selected.senderKind != SenderKind.GOK -> view?.goToGroupsSelectionView(selected, isSelected)
            // A GOK sender that is already chosen can only be deleted. If it has no senderId,
            // nothing happens.
            isSelected -> view?.showDeleteDialog(town.townId, selected.senderId ?: return, selected.senderKind)
            else -> view?.goToGokRegistrationView(selected)
        }
    }

    /** A new search starts from every sender. */
    fun onSearchExpanded() {
        view?.filter = ""
    }

    fun onInactiveNextClicked() {
        view?.goVoteView(town.townId, town.terytId)
    }

    /**
     * Removes the sender locally and redraws before the network call, so the list updates even
     * when offline.
     */
    fun deleteSender(senderId: String) {
        realm.executeTransaction { sendersHandler.removeSender(it, town.townId, senderId) }
        showSenders()
        launch {
            // The server is sent an empty group selection for the sender. A failure is only
            // logged, and the local removal is not undone.
            runCatching { api.saveGroups(senderId, GroupsSelection(town.terytId, emptyList())).await() }
                .onFailure { info("deletion not sent: $it") }
        }
    }
}
