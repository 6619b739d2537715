/*
 * Keeps rows in insertion order for a multi-type list adapter, each row a view type paired with
 * its content. Subclasses fill it from their init through header, item or add.
 */
package unnamed

import pl.norratix.gminformix.view.adapter.MultiItemViewModel

/**
 * Rows of a list under headers (plain texts): each row with its view type.
 */
open class ListWithHeaderViewModel : MultiItemViewModel {
    private val rows = mutableListOf<Pair<Int, Any>>()

    protected fun header(text: String) = add(headerViewType(), text)

    protected fun item(item: Any) = add(itemViewType(), item)

    protected fun add(viewType: Int, item: Any) {
        rows.add(viewType to item)
    }

    override val count: Int get() = rows.size

    override fun viewType(position: Int) = rows[position].first

    override fun item(position: Int) = rows[position].second

    companion object {
        /**
         * Header rows are type 0, item rows type 1.
         */
        fun headerViewType() = 0

        fun itemViewType() = 1
    }
}
