// TEMPORARY (GOK branch only; delete this file when the messages branch is merged): the touch-helper interface.
package pl.norratix.gminformix.view.adapter.helper

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onItemDismiss(position: Int)
    fun isPendingDismissal(position: Int): Boolean

    companion object {
        const val PENDING_REMOVAL_TIMEOUT = 3000L
    }
}
