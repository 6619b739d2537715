/*
 * Presents a list of rows and groups as one flat list, in which each group expands into its header
 * followed by its children.
 */
package pl.norratix.gminformix.view.adapter

data class SendersList(val data: List<SenderListItem>) : List<SenderListItem> by data {

    // number of visible rows taken by each item: a group counts its header plus its children
    private fun getRanges() = data.map {
        if (it is Group) 1 + it.size else 1
    }

    override val size: Int
        get() = getRanges().sum()

    override fun get(index: Int): SenderListItem {
        var sum: Int = -1
        data.forEachIndexed { itemIdx, item ->
            sum += getRanges()[itemIdx]
            if (sum >= index) {
                if (item is RegularSenderItem) {
                    return item
                } else {
                    // Example: for [regular, group of 2] the running sums are 0 then 3. Index 1
                    // leaves 2, which is the header. Indexes 2 and 3 go through the reversed items
                    // to items[0] and items[1].
                    return if (sum - index != (item as Group).size) {
                        item.items.reversed()[sum - index]
                    } else {
                        item
                    }
                }
            }
        }
        throw IndexOutOfBoundsException("No item with idx = $index")
    }
}
