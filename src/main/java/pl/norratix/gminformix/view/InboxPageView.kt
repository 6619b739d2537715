/*
 * Declares one town's inbox list and the path into a conversation with a sender.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.adapter.InboxItem

/**
 * One town's conversations with senders.
 */
interface InboxPageView {
    var viewModel: List<InboxItem>

    fun goToDirectCommunicationView(terytTownId: String, townId: Long, sender: RealmSender)
}
