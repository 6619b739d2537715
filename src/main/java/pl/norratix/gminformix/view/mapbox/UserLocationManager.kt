/*
 * Checks the fine location permission when a style is attached. If the permission is granted and
 * there is a map, the position counts as shown; if it is missing, it is requested through an
 * Activity context. The host must forward permission results here, so a grant reruns attachStyle
 * with the stored style.
 */
package pl.norratix.gminformix.view.mapbox

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style

/**
 * The user's own position on the map: shown once the style is loaded and the location permission
 * granted; asks for the permission when it is missing.
 */
class UserLocationManager(private val context: Context, private val map: MapboxMap?) {
    private var style: Style? = null

    /** Whether the user's position is shown. */
    var isShown = false
        private set

    fun attachStyle(style: Style) {
        this.style = style
        if (granted()) {
            // With a null map the flag stays false even when permission is granted.
            isShown = map != null
        } else if (context is Activity) {
            // A context that is not an Activity can't ask, so nothing happens and isShown stays as
            // it was.
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A denied or cancelled request, where grantResults can be empty, leaves everything as it
        // is.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            style?.let { attachStyle(it) }
        }
    }

    private fun granted() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    companion object {
        private const val REQUEST_CODE = 4343
    }
}
