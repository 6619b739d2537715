/*
 * Callback that receives a chosen WasteContainer when a search filter is applied.
 */
package pl.norratix.gminformix.navigation

import pl.norratix.gok.data.WasteContainer

interface SearchListener {
    fun onFilterApply(container: WasteContainer)
}
