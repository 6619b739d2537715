/*
 * Keeps the chosen point in its own fields. onMapPointSelected overwrites both coordinates, and
 * onBackPressed passes on whatever is held, so with no pick the starting point goes back, which
 * may be null.
 */
package pl.norratix.gok.presenter

import pl.norratix.gok.view.PinSelectionView

/**
 * Picking a point on the map: starts from the point given (if any); going back hands the picked point
 * on.
 */
class PinSelectionPresenter(private val view: PinSelectionView, private var latitude: Double?, private var longitude: Double?) {

    fun onViewCreated() {
        view.showTitle("Wskaż miejsce na mapie")
    }

    fun onMapPointSelected(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }

    fun onBackPressed() {
        view.goBack(latitude, longitude)
    }
}
