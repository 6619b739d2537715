/*
 * Shows messages in a RecyclerView where a swipe does not remove a row at once but marks it as
 * pending and starts a timed removal. onItemDismiss records the message id in itemsPendingRemoval,
 * rebinds the row and posts a delayed runnable, also kept in pendingRunnables by id. When the
 * timer fires, the id is cleared, the removal callback runs and the message leaves the list. If
 * the undo callback built in onBindViewHolder runs first, it cancels that runnable and restores
 * the row. The lateinit callbacks must be set through itemClick, bookmarkClick and onRemoveMessage
 * before they are first read.
 */
package pl.norratix.gminformix.view.adapter.waste

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pl.norratix.gminformix.view.adapter.helper.ItemTouchHelperAdapter
import pl.norratix.gminformix.view.adapter.holder.MessageCardViewHolder
import pl.norratix.gok.data.GokMessage
import norratix.groups_only.R
import unnamed.update

class WasteMessagesAdapter(
    var messages: List<GokMessage>,
    private val layoutRes: Int = R.layout.item_message
) : RecyclerView.Adapter<MessageCardViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Ids of swiped messages whose removal timer is still running; binding reads it to draw a row
     * in its pending state.
     */
    private var itemsPendingRemoval = mutableListOf<String>()
    private val handler = Handler() // handler for running delayed runnables
    /**
     * onCreateViewHolder reads this and onBookmarkClick, so itemClick and bookmarkClick must be
     * called before the first holder is created.
     */
    lateinit var onItemClick: (Int, GokMessage) -> Unit
    lateinit var onBookmarkClick: (String) -> Unit
    /**
     * Read only when a removal timer fires, so it must be set through onRemoveMessage before then.
     */
    lateinit var onRemoveMessage: (String) -> Unit

    private fun inflateLayout(parent: ViewGroup?): View =
        LayoutInflater.from(parent!!.context).inflate(layoutRes, parent, false)

    private var pendingRunnables = HashMap<String, Runnable>() // map of items to pending runnables, so we can cancel a removal if need be

    fun itemClick(func: (Int, GokMessage) -> Unit) {
        onItemClick = func
    }

    fun bookmarkClick(func: (String) -> Unit){
        onBookmarkClick = func
    }
    override fun getItemCount() = messages.size

    override fun isPendingDismissal(position: Int): Boolean {
        val message = messages[position]
        return try {
            itemsPendingRemoval.contains(message.id)
        }catch (ex: Exception){
            false
        }
    }

    override fun onBindViewHolder(holder: MessageCardViewHolder, position: Int) {
        val message = messages[position]
        val item = message.id
        // Undo stops the timer, forgets the id and rebinds the row at the message's current index,
        // which is looked up again because removals may have shifted it since this bind.
        val onUndoClickCallback: () -> Unit = {
            pendingRunnables[item]?.let { handler.removeCallbacks(it) }
            pendingRunnables.remove(item)
            itemsPendingRemoval.remove(item)
            notifyItemChanged(messages.indexOf(message))
        }

        val pending = itemsPendingRemoval.contains(message.id)

        holder.bindWasteMessage(message, pending, onUndoClickCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageCardViewHolder
            = MessageCardViewHolder(inflateLayout(parent), onItemClick, onBookmarkClick)

    override fun onItemMove(fromPosition: Int, toPosition: Int) = false

    override fun onItemDismiss(position: Int) {
        val item = messages[position].id
        // Swiping an item that is already pending does nothing, so each id has at most one timer
        // posted.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item)
            notifyItemChanged(position)



            // The message is found by id rather than by the swiped position, because earlier
            // removals may have shifted indices: if index 1 is removed first, an item swiped at 3
            // now sits at 2. If the id is gone (-1), only the callback runs.
            val pendingRemovalRunnable = Runnable {

                itemsPendingRemoval.remove(item)
                onRemoveMessage.invoke(item)
                val index : Int = messages.indexOfFirst { it.id ==item };
                if(index!=-1) {
                    // minus returns a new list, so messages is reassigned rather than edited in
                    // place.
                    messages = messages.minus(messages[index])

                    notifyItemRemoved(index)
                }
            }



            handler.postDelayed(pendingRemovalRunnable, ItemTouchHelperAdapter.PENDING_REMOVAL_TIMEOUT)
            pendingRunnables[item] = pendingRemovalRunnable
        }
    }

    /**
     * Swaps in the message with the same id at its position and rebinds it; ids not in the list
     * are ignored.
     */
    fun update(message: GokMessage) {
        val index = messages.indexOfFirst { it.id == message.id }
        if (index != -1) {
            messages = messages.update(index, message)
            notifyItemChanged(index)
        }
    }

    fun onRemoveMessage(func: (String) -> Unit) {
        onRemoveMessage = func
    }
}
