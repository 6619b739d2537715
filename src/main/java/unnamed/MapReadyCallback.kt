/*
 * The layer manager is built inside the style-loaded callback because it needs the loaded style;
 * until that callback runs, the activity's layerManager is not replaced.
 */
package unnamed

import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import pl.norratix.gminformix.activity.MapsActivity
import pl.norratix.gminformix.view.mapbox.SinglePointLayerManager

/**
 * Once the map screen's map is ready: the streets style with the screen's point on it, the camera
 * on the point.
 */
class MapReadyCallback(private val activity: MapsActivity) : OnMapReadyCallback {
    override fun onMapReady(mapboxMap: MapboxMap) {
        mapboxMap.setStyle(Style.MAPBOX_STREETS) { style ->
            activity.layerManager = SinglePointLayerManager(activity, style).apply {
                setMap(mapboxMap)
                // fromLngLat takes longitude first.
                point = Point.fromLngLat(activity.lng, activity.lat)
            }
        }
    }
}
