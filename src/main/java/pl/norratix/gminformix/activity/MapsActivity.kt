/*
 * Shows a Mapbox map for one coordinate pair taken from the launching intent. onCreate reads lat
 * and lng, creates the MapView and asks for the map asynchronously through a callback that holds
 * this activity. Every lifecycle method forwards to the same MapView, which Mapbox needs in order
 * to manage its resources. layerManager is detached in onDestroy before the MapView is destroyed.
 */
package pl.norratix.gminformix.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.mapbox.mapboxsdk.maps.MapView
import norratix.groups_only.R
import unnamed.MapBackAction
import unnamed.MapReadyCallback
import unnamed.MapToolbarInitializer
import pl.norratix.gminformix.view.mapbox.SinglePointLayerManager
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle

class MapsActivity : FragmentActivity(), ToolbarManager {
  override val toolbar by lazy(MapToolbarInitializer(this))
  /**
   * Both coordinates default to 0.0 when the intent lacks the extra, so a missing value places the
   * point at 0,0 instead of failing.
   */
  var lat: Double = 0.0
  var lng: Double = 0.0

  var layerManager: SinglePointLayerManager? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState).also {
      setContentView(R.layout.activity_maps)
      toolbarTitle = getString(R.string.map_title)

      setToolbarAction(R.drawable.back, MapBackAction(this))
      lat = intent.getDoubleExtra("lat", 0.0)
      lng = intent.getDoubleExtra("lng", 0.0)
      // The MapView's onCreate must run before getMapAsync so that it can restore state from
      // savedInstanceState first.
      findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
      findViewById<MapView>(R.id.map).getMapAsync(MapReadyCallback(this))
    }
  }

  override fun onDestroy() {
    // The layer manager lets go of the map before the MapView is torn down on the next line.
    layerManager?.setMap(null)
    findViewById<MapView>(R.id.map).onDestroy()
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    findViewById<MapView>(R.id.map).onPause()
  }

  override fun onResume() {
    super.onResume()
    findViewById<MapView>(R.id.map).onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
  }

  override fun onStart() {
    super.onStart()
    findViewById<MapView>(R.id.map).onStart()
  }

  override fun onStop() {
    super.onStop()
    findViewById<MapView>(R.id.map).onStop()
  }

}
