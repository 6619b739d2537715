/*
 * Lays out a legend item as rows: the header, the good label and good entries, then the wrong
 * label and wrong entries. Positions are wrapped as LegendRowType by toRowType, and each row's
 * type and content are read by that position.
 */
package unnamed

import pl.norratix.gok.data.LegendItem
import pl.norratix.gok.data.LegendRowType
import pl.norratix.gok.data.RowTypes

fun Int.toRowType() = LegendRowType(this)

/** The row kinds of a legend page. */
object WasteKind {
    val rows = RowTypes.Legend
}

/** The head of a legend page. */
class WasteLegendHeader(private val item: LegendItem) {
    fun iconUrl(): String? = item.iconUrl

    fun title() = item.title

    fun subtitle() = item.subtitle ?: ""
}

/**
 * A legend page's rows: the head, what goes in the bin, what doesn't. Rows are found by position
 * (as a row type).
 */
class LegendViewModel(item: LegendItem) {
    private val rows = mutableListOf<Pair<LegendRowType, Any>>()

    init {
        rows.add(WasteKind.rows.header() to WasteLegendHeader(item))
        // Label rows carry an empty string as their content.
        rows.add(WasteKind.rows.goodLabel() to "")
        item.good.forEach { rows.add(WasteKind.rows.good() to it) }
        rows.add(WasteKind.rows.wrongLabel() to "")
        item.wrong.forEach { rows.add(WasteKind.rows.wrong() to it) }
    }

    val count: Int get() = rows.size

    /**
     * position.value indexes the rows; a value outside 0 until count throws.
     */
    fun entryFor(position: LegendRowType) = rows[position.value].first

    fun contentOf(position: LegendRowType) = rows[position.value].second
}
