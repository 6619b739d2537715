/*
 * Callable as a plain function; each call finishes the held activity.
 */
package unnamed

import android.app.Activity

/** Leaves the map screen. */
class MapBackAction(private val activity: Activity) : () -> Unit {
    override fun invoke() = activity.finish()
}
