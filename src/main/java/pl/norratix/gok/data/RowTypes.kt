/*
 * Bin rows reuse ListWithHeaderViewModel's header and item view types, so they follow that class,
 * while legend rows use fixed values. Each call builds a new LegendRowType that equals earlier
 * ones by value.
 */
package pl.norratix.gok.data

import unnamed.ListWithHeaderViewModel

/**
 * The row kinds of the module's lists.
 */
object RowTypes {
    /** Rows of bins under their headers. */
    object Bin {
        fun header() = LegendRowType(ListWithHeaderViewModel.headerViewType())

        fun item() = LegendRowType(ListWithHeaderViewModel.itemViewType())
    }

    /** Rows of a legend page. */
    object Legend {
        fun header() = LegendRowType(10)

        fun goodLabel() = LegendRowType(11)

        fun wrongLabel() = LegendRowType(12)

        fun good() = LegendRowType(13)

        fun wrong() = LegendRowType(14)
    }
}
