package pl.norratix.gok.view

interface PinSelectionView {
    fun showTitle(viewTitle: String)

    /** Leaves the map with the point picked, null when none was. */
    fun goBack(latitude: Double?, longitude: Double?)
}
