/*
 * Shows a sender's messages through a MessageFilter, with swipe-to-delete that waits for undo.
 * shown is rebuilt from the live list on every getItemCount, so a new filter or new data shows
 * once a notify call makes the list ask again. A swipe marks the id as pending, redraws the card
 * with its undo button and posts a delayed removal on the main thread. Undo cancels that removal;
 * otherwise onRemove gets the id when the delay ends.
 */
package pl.norratix.gminformix.view.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSenderGroup
import pl.norratix.gminformix.domain.models.MessageFilter
import pl.norratix.gminformix.view.adapter.helper.ItemSwipeOnlyTouchHelperAdapter
import pl.norratix.gminformix.view.adapter.helper.ItemTouchHelperAdapter
import pl.norratix.gminformix.view.adapter.holder.MessageCardViewHolder

/**
 * A sender's message cards, read from the given live list through the current filter. A swiped card
 * shows an undo button; unless undone, onRemoveMessage gets its id after PENDING_REMOVAL_TIMEOUT.
 */
class MessageAdapter(private val messages: List<RealmMessage>, private val groups: List<RealmSenderGroup>) :
    RecyclerView.Adapter<MessageCardViewHolder>(), ItemSwipeOnlyTouchHelperAdapter {

    private var filter = MessageFilter.defaultFilter()
    private var shown: List<RealmMessage> = emptyList()
    /**
     * Holds ids, not positions, so a pending mark follows its message when rows shift.
     */
    private val itemsPendingRemoval = mutableSetOf<String>()
    /**
     * Kept so that undo can cancel the exact Runnable posted for that id.
     */
    private val pendingRunnables = HashMap<String, Runnable>()
    /**
     * A main-looper handler, so the removal runs on the UI thread together with the adapter's
     * notify calls.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var onItemClick: (Int, RealmMessage) -> Unit = { _, _ -> }
    private var onBookmarkClick: (String) -> Unit = {}
    private var onRemove: (String) -> Unit = {}

    fun itemClick(func: (Int, RealmMessage) -> Unit) {
        onItemClick = func
    }

    fun bookmarkClick(func: (String) -> Unit) {
        onBookmarkClick = func
    }

    fun onRemoveMessage(func: (String) -> Unit) {
        onRemove = func
    }

    fun setFilter(filter: MessageFilter) {
        this.filter = filter
        // Does not rebuild shown itself; the refresh happens when the list asks for the count
        // after this notify.
        notifyDataSetChanged()
    }

    /** The messages shown, in list order. */
    val items: List<RealmMessage> get() = shown

    private fun refresh() {
        // Messages without an id are dropped, which is what lets bind use message.id!!.
        shown = messages.filter { filter.matches(it) && it.id != null }
    }

    override fun getItemCount(): Int {
        refresh()
        return shown.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageCardViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false),
        groups, { position, message -> onItemClick(position, message) }, { onBookmarkClick(it) })

    override fun onBindViewHolder(holder: MessageCardViewHolder, position: Int) {
        val message = shown[position]
        val id = message.id!!
        holder.bindMessage(message, itemsPendingRemoval.contains(id)) {
            // Undo cancels the pending removal, clears the mark and redraws the card at its
            // current place in shown.
            pendingRunnables.remove(id)?.let { handler.removeCallbacks(it) }
            itemsPendingRemoval.remove(id)
            notifyItemChanged(shown.indexOf(message))
        }
    }

    /**
     * An out-of-range position or a message with no id counts as not pending.
     */
    override fun isPendingDismissal(position: Int) = shown.getOrNull(position)?.id in itemsPendingRemoval

    override fun onItemDismiss(position: Int) {
        val id = shown.getOrNull(position)?.id ?: return
        // A second swipe on a card that is already pending is ignored, so only one removal is
        // posted per id.
        if (!itemsPendingRemoval.add(id)) return
        notifyItemChanged(position)
        // Clears its own bookkeeping before calling onRemove, so the id is free again if the
        // message comes back.
        val removal = Runnable {
            itemsPendingRemoval.remove(id)
            pendingRunnables.remove(id)
            onRemove(id)
        }
        pendingRunnables[id] = removal
        handler.postDelayed(removal, ItemTouchHelperAdapter.PENDING_REMOVAL_TIMEOUT)
    }
}
