/*
 * Receives a screen's title and then the legend items it lists.
 */
package pl.norratix.gok.view

import pl.norratix.gok.data.LegendItem

interface SegregationInfoView {
    fun showTitle(viewTitle: String)

    fun showData(data: List<LegendItem>)
}
