/*
 * Links a list adapter to the swipe callback: the callback reports moves and swipes by adapter
 * position and asks whether a row already waits for removal. Rows are told when a drag or swipe on
 * them starts and when it ends.
 */
package pl.norratix.gminformix.view.adapter.helper

/**
 * An adapter whose rows the user can drag and swipe away; a swiped row may wait for an undo before
 * it is removed.
 */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)

    fun isPendingDismissal(position: Int): Boolean

    companion object {
        /** How long a swiped row waits for an undo, in ms. */
        const val PENDING_REMOVAL_TIMEOUT = 3000L
    }
}

/** A row that shows when it is being dragged or swiped. */
interface ItemTouchHelperViewHolder {
    fun onItemSelected()

    fun onItemClear()
}
