/*
 * Declares a town page: town info, the sender grid with counts, and where a sender's tap leads.
 * The target depends on the sender kind: edit, a community centre, air quality, allergy, or the
 * default screen. There is also adding a sender, refreshing a single tile, and the delete prompt.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind

/**
 * A town's page on home: the town and the grid of its senders with their unread counts.
 */
interface SingleTownView {
    fun updateSender(sender: RealmSender)
    fun goToEditSenderView(townId: Long, townTerytId: String, sender: RealmSender)
    fun goToGokView(townId: Long, townTerytId: String, sender: RealmSender)
    fun goToAirQualityView(townId: Long, townTerytId: String, sender: RealmSender)
    fun goToAllergyView(townId: Long, townTerytId: String, sender: RealmSender)
    fun goToAddSenderView(townId: Long, townTerytId: String)
    fun goToDefaultSenderView(townId: Long, townTerytId: String, sender: RealmSender)
    fun displayTownInfo(name: String, additionalInfo: String)
    /**
     * The Long beside each sender is the unread count shown on its tile.
     */
    fun displaySendersData(sendersAndMessages: List<Pair<RealmSender, Long>>)
    /**
     * Asks before removing the sender from this town; the kind is passed along with its ids.
     */
    fun showDeleteDialog(townId: Long, senderId: String, senderKind: SenderKind)
}
