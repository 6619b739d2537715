package unnamed

import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A screen that shows a tutorial over itself the first time; a tap on the tutorial dismisses it for
 * good.
 */
interface WithTutorial {
    fun applyTutorial(parent: ViewGroup)

    fun attachTutorial()

    fun detachTutorial()
}

fun LoadingViewFactory.createWithTutorial(layoutId: Int): WithTutorial = object : WithTutorial {
    private var tutorial: View? = null
    private val key = "tutorial_shown_$layoutId"

    override fun applyTutorial(parent: ViewGroup) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(parent.context)
        if (prefs.getBoolean(key, false)) return
        tutorial = LayoutInflater.from(parent.context).inflate(layoutId, parent, false).apply {
            setOnClickListener {
                prefs.edit().putBoolean(key, true).apply()
                detachTutorial()
            }
        }
        parent.addView(tutorial)
    }

    override fun attachTutorial() {
        tutorial?.visibility = View.VISIBLE
    }

    override fun detachTutorial() {
        tutorial?.let { (it.parent as? ViewGroup)?.removeView(it) }
        tutorial = null
    }
}
