/*
 * Small View, ImageView and RecyclerView extensions for the sender lists. animateExpand and
 * animateCollapse share one private animator that sets layoutParams.height on every frame. When
 * the animation ends, the animator returns the height to WRAP_CONTENT. Images download on a shared
 * two-thread pool, and the view's tag decides whether a finished download is still shown.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import java.util.concurrent.Executors

// View helpers of the sender lists.

fun View.isGone() = visibility == View.GONE

val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

/**
 * attachToRoot is false, so the row only gets the parent's layout params; the caller, such as a
 * RecyclerView adapter, adds it.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/** Turns the view from one angle to another, and keeps it there. */
fun View.rotate(from: Float, to: Float) {
    startAnimation(RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
        duration = 250L
        fillAfter = true
    })
}

private fun View.animateHeight(from: Int, to: Int, durationMs: Long, onEnd: () -> Unit) {
    ValueAnimator.ofInt(from, to).apply {
        duration = durationMs
        addUpdateListener {
            layoutParams.height = it.animatedValue as Int
            requestLayout()
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // After the last frame the height returns to WRAP_CONTENT, so an expanded view can
                // still resize with its content; a collapsed view returns to it too, which is why
                // onEnd is expected to hide it.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                onEnd()
            }
        })
    }.start()
}

/** Shows the view growing from no height to its own. */
fun View.animateExpand(durationMs: Long, onEnd: () -> Unit) {
    // Measures at the parent's exact width with unlimited height to learn the full height before
    // showing; the parent must be a View, or the cast throws.
    measure(View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
    layoutParams.height = 0
    visibility = View.VISIBLE
    animateHeight(0, measuredHeight, durationMs, onEnd)
}

/** Shrinks the view to no height; onEnd then usually hides it. */
fun View.animateCollapse(durationMs: Long, onEnd: () -> Unit) = animateHeight(height, 0, durationMs, onEnd)

private val imageLoader = Executors.newFixedThreadPool(2)

/** Shows the placeholder, then the image at url once it has been downloaded. */
fun ImageView.load(url: String, @DrawableRes placeholder: Int) {
    setImageResource(placeholder)
    // The tag marks the latest request: if the same ImageView, such as a recycled row, gets
    // another url before this download ends, the check in post drops the stale bitmap.
    tag = url
    imageLoader.execute {
        // Any failure to open or decode gives null, and the placeholder stays.
        val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
        if (bitmap != null) post { if (tag == url) setImageBitmap(bitmap) }
    }
}

fun ImageView.loadUrl(url: String) = load(url, android.R.color.transparent)
