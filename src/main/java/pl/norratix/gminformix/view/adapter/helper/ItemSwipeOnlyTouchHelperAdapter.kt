/*
 * Narrows ItemTouchHelperAdapter to swipe-only use by refusing every item move with false.
 */
package pl.norratix.gminformix.view.adapter.helper

interface ItemSwipeOnlyTouchHelperAdapter : ItemTouchHelperAdapter {
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean = false
}
