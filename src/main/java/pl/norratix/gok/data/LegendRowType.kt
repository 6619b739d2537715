/*
 * A data class, so two instances with the same value are equal; viewType hands that value on as a
 * view type.
 */
package pl.norratix.gok.data

/**
 * A row kind of the module's lists (legend, notification settings), compared by value.
 */
data class LegendRowType(val value: Int) {
    fun viewType() = value
}
