/*
 * Wraps one sender as a regular-type row and orders it among other rows through SenderComparator.
 */
package pl.norratix.gminformix.view.adapter

import pl.norratix.gminformix.data.model.RealmSender

data class RegularSenderItem(val sender: RealmSender) : SenderListItem(SendersListAdapter.VIEW_TYPE_REGULAR) {

    override fun compareTo(other: SenderListItem): Int {
        return when (other) {
            is Group -> {
                // A group ranks by its first child, so an empty items list would throw here.
                compareTo(other.items[0])
            }
            is GroupItem -> {
                SenderComparator().compare(sender, other.sender)
            }
            is RegularSenderItem -> {
                SenderComparator().compare(sender, other.sender)
            }
        }
    }
}
