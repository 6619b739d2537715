/*
 * Adds a GeoJSON source and a circle layer on it to the style at construction. Setting point
 * replaces the source's data, and when a map is set the camera jumps to the point at zoom 14.
 */
package pl.norratix.gminformix.view.mapbox

import android.content.Context
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import norratix.groups_only.R
import pl.norratix.gminformix.utils.extensions.getColorCompat

/**
 * One point on a map's style, drawn as a circle (none while the point is null). With a map set,
 * setting a point also brings the camera onto it.
 */
class SinglePointLayerManager(context: Context, style: Style) {

    /**
     * Starts as an empty collection, so the layer exists but draws nothing until a point is set.
     */
    private val source = GeoJsonSource(SOURCE_ID, FeatureCollection.fromFeatures(emptyArray()))
    private var map: MapboxMap? = null

    init {
        style.addSource(source)
        style.addLayer(CircleLayer(LAYER_ID, SOURCE_ID).withProperties(
            PropertyFactory.circleColor(context.getColorCompat(R.color.map_point)),
            PropertyFactory.circleRadius(8f)
        ))
    }

    var point: Point? = null
        set(value) {
            field = value
            if (value == null) {
                // Clearing empties the source but leaves the camera where it is.
                source.setGeoJson(FeatureCollection.fromFeatures(emptyArray()))
                return
            }
            source.setGeoJson(value)
            // The camera moves at once, without animation, on every new point; latitude and
            // longitude are read by name into LatLng.
            map?.cameraPosition = CameraPosition.Builder().target(LatLng(value.latitude(), value.longitude())).zoom(ZOOM).build()
        }

    /** The map whose camera follows the point; null lets go of it. */
    fun setMap(map: MapboxMap?) {
        // Only later point changes move the camera; setting a map doesn't move it to the current
        // point.
        this.map = map
    }

    companion object {
        private const val SOURCE_ID = "single-point-source"
        private const val LAYER_ID = "single-point-layer"
        private const val ZOOM = 14.0
    }
}
