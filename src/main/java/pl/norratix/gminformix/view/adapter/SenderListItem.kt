/*
 * Models the sender picker's rows as one sealed type that can be sorted, each row carrying its
 * view type.
 */
package pl.norratix.gminformix.view.adapter

/**
 * A row of the sender picker: a sender (RegularSenderItem), a group's label (Group) or a sender
 * inside a group (GroupItem); viewType is the adapter's view type.
 */
sealed class SenderListItem(val viewType: Int) : Comparable<SenderListItem>

/**
 * A collapsible group of senders under a label; size is the rows it shows under the label. items
 * is never empty.
 */
class Group(val txt: String, val items: List<SenderListItem>) : SenderListItem(SendersListAdapter.VIEW_TYPE_LABEL) {
    var expanded: Boolean = false

    /**
     * Collapsed, a group adds no rows below its label; expanded, it adds all of its items.
     */
    val size: Int
        get() = if (expanded) items.size else 0

    /**
     * A group sorts where its first member would.
     */
    override fun compareTo(other: SenderListItem): Int = items[0].compareTo(other)
}
