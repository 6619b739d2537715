/*
 * Drives ItemTouchHelper for an ItemTouchHelperAdapter. It grants sideways swipes row by row and
 * passes swipes and moves on by adapter position. It also tells a row that implements
 * ItemTouchHelperViewHolder when a gesture starts and when it is cleared.
 */
package pl.norratix.gminformix.view.adapter.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the user swipe a row left or right to remove it; rows waiting for an undo can't be swiped.
 */
class SimpleItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.adapterPosition
        // A row with NO_POSITION, or one already pending removal, gets no swipe, so it can't be
        // dismissed twice; drag flags are always 0.
        val swipe = if (position == RecyclerView.NO_POSITION || adapter.isPendingDismissal(position)) 0
            else ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(0, swipe)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = adapter.onItemDismiss(viewHolder.adapterPosition)

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // An idle state arrives with a null view holder when a gesture ends; clearView handles
        // that case.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The row's own reset runs after the default view restoration in super.
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
    }
}
