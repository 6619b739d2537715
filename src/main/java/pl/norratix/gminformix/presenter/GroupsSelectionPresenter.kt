/*
 * The sender is looked up afresh in Realm on each use, by town id and sender id, so attachView and
 * save both see the current stored object. save writes locally in one transaction, then posts the
 * selection in a ScopedPresenter coroutine and returns the view without waiting. A failed post is
 * only logged, so the local choice stays even when the server did not get it.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.data.net.GroupsSelection
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.view.GroupsSelectionView

/**
 * Choosing which of a sender's groups the user receives in a town. Saving stores the choice (the
 * groups' isSelected, the sender's selectedCount and hasSelected) and sends it to the server.
 */
class GroupsSelectionPresenter(
    private val town: TownIds,
    private val senderId: String,
    private val realm: Realm,
    private val api: Api
) : ScopedPresenter(), Presenter<GroupsSelectionView>, AnkoLogger {

    override var view: GroupsSelectionView? = null

    private val sender: RealmSender?
        get() = realm.where<RealmSender>().equalTo("townId", town.townId).equalTo("senderId", senderId).findFirst()

    override fun attachView(view: GroupsSelectionView) {
        super.attachView(view)
        // With no stored sender there is nothing to show, so the view goes back instead.
        val sender = sender ?: return view.goBack()
        view.showSender(sender.name ?: "", sender.description ?: "")
        view.showGroups(sender)
        onSelectionChanged(sender.selectedCount, sender.groups.size)
    }

    fun onSelectionChanged(selected: Int, total: Int) {
        view?.showStatus(selected, total)
    }

    fun save(selection: List<String>) {
        val sender = sender ?: return
        realm.executeTransaction {
            sender.groups.forEach { it.isSelected = it.id in selection }
            // Counted from the flags just set, not from the size of selection, so ids that are not
            // this sender's groups add nothing; e.g. selection [a, x] with groups a and b gives 1.
            sender.selectedCount = sender.groups.count { it.isSelected }
            sender.hasSelected = sender.selectedCount > 0
        }
        launch {
            runCatching { api.saveGroups(senderId, GroupsSelection(town.terytId, selection)).await() }
                .onFailure { info("groups not sent: $it") }
        }
        view?.goBack()
    }
}
