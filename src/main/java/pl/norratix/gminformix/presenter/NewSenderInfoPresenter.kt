/*
 * attachView resolves the user's location from the request's town id, then looks up the sender in
 * Realm. When the sender is missing, it fetches the town's senders, merges them into Realm and
 * looks again. show fills the view and remembers location and sender, which onAddClicked needs, so
 * Add does nothing until a sender has been shown. After the fetch, the loading and error flags are
 * set only if a view is still attached.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.mapper.server.SenderMapper
import pl.norratix.gminformix.traits.ILocationProvider
import pl.norratix.gminformix.traits.SendersHandler
import pl.norratix.gminformix.view.NewSenderInfoView
import unnamed.SenderRequest

/**
 * The new sender named by the notice, in the user's town it names: taken from the stored senders,
 * or, when not stored yet, from the server with the town's other senders. Adding it goes on to
 * choosing its groups.
 */
class NewSenderInfoPresenter(
    private val request: SenderRequest,
    private val realm: Realm,
    private val api: Api,
    private val sendersHandler: SendersHandler
) : ScopedPresenter(), Presenter<NewSenderInfoView> {

    override var view: NewSenderInfoView? = null

    private var location: RealmLocation? = null
    private var sender: RealmSender? = null

    private fun findSender(townId: Long) =
        realm.where<RealmSender>().equalTo("townId", townId).equalTo("senderId", request.itemId).findFirst()

    override fun attachView(view: NewSenderInfoView) {
        super.attachView(view)
        // A request without a town id, or with no stored location for it, ends the screen.
        val location = request.townId?.let { ILocationProvider().findLocation(realm, it) } ?: return view.goBack()
        this.location = location
        val townId = location.town.id
        // A sender already stored is shown at once, with no network call.
        findSender(townId)?.let { return show(location, it) }
        view.isLoadingShown = true
        launch {
            runCatching { api.getSenders(location.townTerytId).await() }
                .onSuccess { data -> realm.executeTransaction { sendersHandler.updateExistingSenders(it, SenderMapper, townId, data) } }
            this@NewSenderInfoPresenter.view?.let { v ->
                v.isLoadingShown = false
                // Also shown when the server answered but its list had no sender with the
                // requested id.
                findSender(townId)?.let { show(location, it) } ?: run { v.isConnectionErrorShown = true }
            }
        }
    }

    private fun show(location: RealmLocation, sender: RealmSender) {
        this.sender = sender
        view?.apply {
            showName(sender.name ?: "")
            showTown(location.town.name ?: "")
            showDescription(sender.description ?: "")
            // A missing or empty logo URL loads nothing.
            sender.logoUrl?.takeIf { it.isNotEmpty() }?.let { loadLogo(it) }
            showContent()
        }
    }

    fun onAddClicked() {
        val location = location ?: return
        val sender = sender ?: return
        view?.goToGroupsSelectionView(location.townTerytId, location.town.id, sender)
    }

    fun onLaterClicked() {
        view?.goBack()
    }
}
