/*
 * On attach, hands the view every stored RealmLocation, one senders page each.
 */
package unnamed

import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.presenter.Presenter

/**
 * Gives the senders settings the user's towns, one page each.
 */
class SettingsSendersPresenter : Presenter<SettingsSendersView> {

    override var view: SettingsSendersView? = null

    override fun attachView(view: SettingsSendersView) {
        super.attachView(view)
        // copyFromRealm makes detached copies, which stay readable after use closes the Realm.
        view.showTowns(Realm.getDefaultInstance().use { it.copyFromRealm(it.where<RealmLocation>().findAll()) })
    }
}
