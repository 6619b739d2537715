/*
 * A list entry for a sender inside a group, ordered by SenderComparator against every other kind
 * of entry.
 */
package pl.norratix.gminformix.view.adapter

import pl.norratix.gminformix.data.model.RealmSender

data class GroupItem(val sender: RealmSender) : SenderListItem(SendersListAdapter.VIEW_TYPE_GROUP_ITEM) {
    /**
     * Against a Group it compares with the group's first item, so that group must hold at least
     * one item.
     */
    override fun compareTo(other: SenderListItem): Int =
    when(other) {
        is RegularSenderItem -> SenderComparator().compare(sender, other.sender)
        is Group -> compareTo(other.items[0])
        is GroupItem -> SenderComparator().compare(sender, other.sender)
    }
}
