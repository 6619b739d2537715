/*
 * Lets a town's senders page receive its sender list and open a sender's group selection.
 */
package unnamed

import pl.norratix.gminformix.data.model.RealmSender

/**
 * One town's page of the senders settings.
 */
interface SenderSettingsPageView {
    fun setSenders(senders: List<RealmSender>)

    fun goToGroupsSelectionView(sender: RealmSender, town: Long, townTerytId: String)
}
