/*
 * subscribe runs the caller's setup on a fresh Map builder at once. The setup sets centre, title
 * and zoom, then must call apply, which writes the title and starts loading the tile that tileUrl
 * computes. Unsubscribing the returned subscription cancels any load still pending into the map's
 * image view.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import norratix.groups_only.R
import rx.Subscription
import rx.subscriptions.Subscriptions
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

/**
 * A small map in a view_location: the OpenStreetMap tile around a point at a zoom level, with a
 * title. subscribe gives the map to set up; the subscription cancels the tile's loading.
 */
class MapPreview private constructor(private val view: View) {

    companion object {
        fun from(view: View) = MapPreview(view)
    }

    inner class Map {
        private var lat = 0.0
        private var lng = 0.0
        private var title = ""
        /**
         * Unset values give the tile over latitude 0, longitude 0 at zoom 6.
         */
        private var zoom = 6

        fun center(lat: Double, lng: Double) = apply { this.lat = lat; this.lng = lng }
        fun title(title: String) = apply { this.title = title }
        fun zoom(zoom: Int) = apply { this.zoom = zoom }

        /** The tile's address: x and y of the Web Mercator tile holding the point. */
        val tileUrl: String
            get() {
                // Tiles per side: at zoom 6, n is 64, so lng 0 gives x = floor(180 / 360 * 64) =
                // 32 and lat 0 gives y = floor((1 - ln 1 / PI) / 2 * 64) = 32.
                val n = 1 shl zoom
                val x = floor((lng + 180) / 360 * n).toInt()
                val latRad = lat * PI / 180
                val y = floor((1 - ln(tan(latRad) + 1 / cos(latRad)) / PI) / 2 * n).toInt()
                return "https://tile.openstreetmap.org/$zoom/$x/$y.png"
            }

        fun apply() {
            view.findViewById<TextView>(R.id.location_title).text = title
            view.findViewById<ImageView>(R.id.location_map).apply {
                // The tile URL is also the image's content description.
                contentDescription = tileUrl
                loadImage(tileUrl)
            }
        }
    }

    fun subscribe(setup: (Map) -> Unit): Subscription {
        setup(Map())
        return Subscriptions.create {
            // The image view is looked up again; if it is gone, there is nothing to cancel.
            view.findViewById<ImageView>(R.id.location_map)?.let { view.context.picasso().cancelRequest(it) }
        }
    }
}
