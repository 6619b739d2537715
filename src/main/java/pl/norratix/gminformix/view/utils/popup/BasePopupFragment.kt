/*
 * Calls clearViewCache in onDestroyView before the fragment's own teardown, so subclasses drop
 * cached views each time the view is destroyed.
 */
package pl.norratix.gminformix.view.utils.popup

import androidx.fragment.app.DialogFragment

/**
 * A dialog screen; a subclass that keeps views across showings drops them in clearViewCache.
 */
abstract class BasePopupFragment : DialogFragment() {
    open fun clearViewCache() {}

    override fun onDestroyView() {
        clearViewCache()
        super.onDestroyView()
    }
}
