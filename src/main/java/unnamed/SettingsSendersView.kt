/*
 * Receives the user's stored towns to build a senders page for each.
 */
package unnamed

import pl.norratix.gminformix.data.model.RealmLocation

/**
 * The senders settings: a page of senders per town of the user.
 */
interface SettingsSendersView {
    fun showTowns(locations: List<RealmLocation>)
}
