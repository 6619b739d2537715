/*
 * attach opens a Realm and hands the view the town's senders, which stay readable only while that
 * Realm is open; detach detaches the view and closes the Realm.
 */
package unnamed

import io.realm.Realm
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.presenter.Presenter
import pl.norratix.gminformix.traits.ISenderProvider

/**
 * Lists the town's senders in their order; a picked sender opens its groups selection.
 */
class SenderSettingsPagePresenter(private val module: SenderSettingsModule) : Presenter<SenderSettingsPageView> {

    override var view: SenderSettingsPageView? = null

    private var realm: Realm? = null

    fun attach(view: SenderSettingsPageView) {
        attachView(view)
        val realm = Realm.getDefaultInstance().also { realm = it }
        // Sorted in memory by order, ascending.
        view.setSenders(ISenderProvider().getSendersByTown(realm, module.townId).sortedBy { it.order })
    }

    fun detach() {
        detachView()
        // Cleared so that a second detach closes nothing.
        realm?.close()
        realm = null
    }

    fun selectSender(sender: RealmSender) {
        view?.goToGroupsSelectionView(sender, module.townId, module.townTerytId)
    }
}
