/*
 * Reaches the app's AndroidApplication from a fragment. The result is also null when the
 * application is of another class.
 */
package unnamed

import androidx.fragment.app.Fragment
import pl.norratix.gminformix.AndroidApplication

/**
 * The application a screen runs in; null while the screen has no activity.
 */
object AppLookup {
    fun findApplication(fragment: Fragment): AndroidApplication? = fragment.activity?.application as? AndroidApplication
}
