package pl.norratix.gminformix.view.mapbox

import android.content.Context
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.Style

/**
 * The one pin of a map style: the point picked, null while none is.
 */
class SinglePointLayerManager(private val context: Context, private val style: Style) {
    var point: Point? = null
}
