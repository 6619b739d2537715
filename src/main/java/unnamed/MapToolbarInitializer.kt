/*
 * A function value that looks the toolbar up by id in the activity's current layout on each call.
 */
package unnamed

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import norratix.groups_only.R

/** Finds the map screen's toolbar in its layout. */
class MapToolbarInitializer(private val activity: Activity) : () -> Toolbar {
    override fun invoke(): Toolbar = activity.findViewById(R.id.toolbar)
}
