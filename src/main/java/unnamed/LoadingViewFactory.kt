/*
 * Each factory call makes a new overlay holding its own view. The view is created on init and
 * toggled through the shown property; the progress bar is also removed on deinit. Until init runs,
 * the shown flags read false and setting them does nothing.
 */
package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import norratix.groups_only.R
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView

/**
 * The shared overlays: a centred progress bar (LoadingView) and a no-connection notice (NoInternetErrorView),
 * each added on top of the screen's root.
 */
object LoadingViewFactory {
    fun create(): LoadingView = object : LoadingView {
        private var progressBar: ProgressBar? = null

        // The centring comes from FrameLayout.LayoutParams gravity, so it applies when the parent
        // lays children out by those params.
        override fun initProgressBar(parent: ViewGroup) {
            progressBar = ProgressBar(parent.context).apply {
                // Starts hidden; setting isLoadingShown to true shows it.
                visibility = android.view.View.GONE
                parent.addView(this, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }

        // Only VISIBLE counts as shown; GONE, or no bar at all, reads as false.
        override var isLoadingShown: Boolean
            get() = progressBar?.visibility == android.view.View.VISIBLE
            set(value) {
                progressBar?.visibility = if (value) android.view.View.VISIBLE else android.view.View.GONE
            }

        override fun deinitProgressBar() {
            // Detaches the bar from whatever parent holds it now, then forgets it, so a later init
            // adds a fresh one.
            progressBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
            progressBar = null
        }
    }

    fun createNoInternetErrorView(): NoInternetErrorView = object : NoInternetErrorView {
        private var notice: TextView? = null

        override fun initConnectionErrorView(parent: ViewGroup) {
            notice = TextView(parent.context).apply {
                setText(R.string.no_internet)
                // A colour resource serves as the background drawable.
                setBackgroundResource(R.color.primary_dark)
                setTextColor(android.graphics.Color.WHITE)
                gravity = Gravity.CENTER
                visibility = android.view.View.GONE
                // Spans the full width and is pinned to the bottom of the parent.
                parent.addView(this, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            }
        }

        // Setting this before initConnectionErrorView has run does nothing.
        override var isConnectionErrorShown: Boolean
            get() = notice?.visibility == android.view.View.VISIBLE
            set(value) {
                notice?.visibility = if (value) android.view.View.VISIBLE else android.view.View.GONE
            }
    }

    // ---- a screen's first-run overlay
    fun createWithTutorial(layoutId: Int): WithTutorial = TutorialOverlay(layoutId)
}
