/*
 * An image that plays a scale pulse around its centre a set delay after being attached while
 * visible, and cancels that pulse if detached first. The timing values sit in the companion as
 * mutable shared settings, so a change reaches every instance whose runnable or attach comes
 * later.
 */
package pl.norratix.gminformix.view.components.general

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import norratix.groups_only.R
import unnamed.ToolbarStyler
import unnamed.ViewVisibility

class PulsingAddButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : ImageView(context, attributeSet) {

    // Plays a short scale pulse on the button
    private val pulseAnimationRunnable = Runnable {
        startAnimation(
            ScaleAnimation(
                1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = pulseDuration
                repeatCount = pulseCount
                // With REVERSE and repeatCount 9 the animation runs ten legs that alternate grow
                // and shrink, ending at normal size; by default that is 10 × 400 ms = 4 s.
                repeatMode = Animation.REVERSE
            }
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ToolbarStyler.applyIcon(this, R.drawable.big_add)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (ViewVisibility.isVisible(this)) {
            // Visibility is checked only here, so a button hidden at attach time never pulses.
            postDelayed(pulseAnimationRunnable, pulseInterval)
        }
    }

    override fun onDetachedFromWindow() {
        // Remove pending calls
        removeCallbacks(pulseAnimationRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        // Delay before pulsing starts after the button is attached
        var pulseInterval = 1400L
        var pulseDuration: Long = 400
        var pulseCount: Int = 9
    }
}
