/*
 * applyTutorial adds the overlay to its parent, hidden, and only after that can attachTutorial
 * show it. It stays shown until a tap hides it and records it as seen under a key built from the
 * layout id. detachTutorial drops the reference and leaves the view in place.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A first-run overlay over a screen: shown until the user taps it away once.
 */
interface WithTutorial {
    fun applyTutorial(parent: ViewGroup)
    fun attachTutorial()
    fun detachTutorial()
}

/** Keeps "seen" per layout in the app's settings. */
class TutorialOverlay(@LayoutRes private val layoutId: Int) : WithTutorial {
    private var overlay: View? = null

    private val key get() = "tutorial_$layoutId"

    override fun applyTutorial(parent: ViewGroup) {
        overlay = LayoutInflater.from(parent.context).inflate(layoutId, parent, false).also {
            it.visibility = View.GONE
            parent.addView(it)
        }
    }

    override fun attachTutorial() {
        val overlay = overlay ?: return
        // 0, the default, means not seen; the tap stores 1.
        if (AppPreferences.instance.getInt(key, 0) != 0) return
        overlay.visibility = View.VISIBLE
        overlay.setOnClickListener {
            it.visibility = View.GONE
            AppPreferences.instance.putInt(key, 1)
        }
    }

    override fun detachTutorial() {
        overlay = null
    }
}
