/*
 * A plain value for one bin row. A type code that WasteCategory doesn't know falls back to OTHER,
 * so category is never null, unlike LegendItem.category.
 */
package pl.norratix.gok.data

/**
 * A waste bin collected at an address: its type code, its name as the operator gives it, and whether
 * its collections are reminded of.
 */
class Bin(val type: String, private val name: String, private val checked: Boolean = false) {
    val category: WasteCategory get() = WasteCategory.of(type) ?: WasteCategory.OTHER

    fun name() = name

    fun isChecked() = checked
}
