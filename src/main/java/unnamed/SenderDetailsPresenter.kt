/*
 * Extends the filtered list presenter with the sender's header, menu actions and title visibility.
 * Writes go through the parent's write, so each runs in its own transaction. The chosen filter is
 * kept here between the dialog's picks and its confirmation, and two flags remember what the view
 * last showed so that it is told only of changes.
 */
package unnamed

import io.realm.RealmResults
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.domain.models.MessageFilter
import pl.norratix.gminformix.traits.MessagesHandler

/**
 * The sender's screen: its header, its messages in the town, the menu (delete all, filter, mark all
 * read) and the way to write to the sender when it talks back.
 */
class SenderDetailsPresenter(
    private val sender: RealmSender,
    private val townId: Long,
    messages: RealmResults<RealmMessage>,
    private val handler: MessagesHandler
) : SenderFilteredDetailsPresenter<SenderDetailsView>(messages) {

    private var filter = MessageFilter.defaultFilter()
    /**
     * Null means unknown, so the first report always reaches the view.
     */
    private var titleVisible: Boolean? = null
    private var titleContainerVisible: Boolean? = null

    override fun attachView(view: SenderDetailsView) {
        // A newly attached view has shown no title yet, so its first visibility reports must get
        // through.
        titleVisible = null
        titleContainerVisible = null
        // The header and the button are set before super.attachView, which adds the change
        // listener and draws the list.
        view.setSenderData(sender)
        if (sender.directCommunication) view.showWriteToUsButton()
        super.attachView(view)
    }

    fun onWriteToUsClick() {
        view?.goToDirectCommunicationView()
    }

    /** Deletes the sender's messages here, except the bookmarked ones. */
    fun deleteAllMessages() = write {
        // Marking everything read first lets the deletion of read messages take all of them; a
        // null senderId is passed as empty.
        handler.markMessagesAsRead(it, townId, sender.senderId ?: "")
        handler.deleteReadMessages(it, townId, sender.senderId ?: "", false)
    }

    fun markAllAsRead() = write { handler.markMessagesAsRead(it, townId, sender.senderId ?: "") }

    fun showFilters() {
        // Each dialog starts from the default filter, so confirming without a pick opens nothing.
        filter = MessageFilter.defaultFilter()
        view?.showFiltersDialog(MessageFilter.values().toList())
    }

    fun applyFilter(filter: MessageFilter) {
        this.filter = filter
    }

    /** The chosen filter opens its own list; the default one is this list. */
    fun onFiltersConfirmed() {
        // The default filter opens nothing, since this list already shows it.
        if (filter != MessageFilter.defaultFilter()) view?.goToFilteredView(filter)
    }

    fun onTitleVisibilityChanged(visible: Boolean) {
        // Only changes reach the view: true followed by true calls it once.
        if (titleVisible != visible) view?.setTitleVisible(visible)
        titleVisible = visible
    }

    fun onTitleContainerVisibilityChanged(visible: Boolean) {
        if (titleContainerVisible != visible) view?.setTitleContainerVisible(visible)
        titleContainerVisible = visible
    }
}

interface SenderDetailsView : SenderFilteredDetailsView {
    fun setTitleContainerVisible(value: Boolean)

    fun setSenderData(sender: RealmSender)

    fun showWriteToUsButton()

    fun showFiltersDialog(filters: List<MessageFilter>)

    fun goToFilteredView(selectedFilter: MessageFilter)

    fun goToDirectCommunicationView()

    fun setTitleVisible(value: Boolean)
}
