package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import pl.norratix.gminformix.view.LoadingView

/**
 * The shared LoadingView: a centred progress bar added on top of the screen's root.
 */
object LoadingViewFactory {
    fun create(): LoadingView = object : LoadingView {
        private var progressBar: ProgressBar? = null

        override fun initProgressBar(parent: ViewGroup) {
            progressBar = ProgressBar(parent.context).apply {
                visibility = android.view.View.GONE
                parent.addView(this, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }

        override var isLoadingShown: Boolean
            get() = progressBar?.visibility == android.view.View.VISIBLE
            set(value) {
                progressBar?.visibility = if (value) android.view.View.VISIBLE else android.view.View.GONE
            }

        override fun deinitProgressBar() {
            progressBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
            progressBar = null
        }
    }
}
