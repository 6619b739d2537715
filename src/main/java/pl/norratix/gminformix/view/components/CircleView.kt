/*
 * Draws a circular arc gauge whose sweep grows to a full ring once run is called, redrawing at
 * each step. onSizeChanged fits the bounds, onDraw paints the current sweep, and run advances it
 * on a Handler loop.
 */
package pl.norratix.gminformix.view.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import pl.norratix.gminformix.utils.extensions.dpToPx
import kotlin.properties.Delegates

/**
 * Wskaźnik w postaci kolowej skali wypelniajacej sie stopniowo
 */
class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), Runnable {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = context.dpToPx(4).toFloat() }

    var strokeColor: Int by Delegates.observable(0) { _, _, newColor ->
        paint.color = newColor
    }

    private var rect  = RectF(40f, 40f, 240f, 240f)
    /**
     * In the layout editor a partial arc shows so the preview is not blank; at runtime the sweep
     * starts at zero.
     */
    private var angle = if (isInEditMode) 220f else 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds are rebuilt only when the width changes, and the 8dp inset keeps the 4dp stroke
        // inside the view.
        if (w > 0 && w != oldw) {
            val inset = context.dpToPx(8).toFloat()
            rect = RectF(0f + inset, 0f + inset,
                         width - inset, height - inset)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawArc(rect, startAngle, angle, false, paint)
    }

    private val viewHandler = Handler()

    // Co 15 ms luk rosnie o 10 stopni, az do pelnego okregu
    override fun run() {
        if(angle < 360) {
            angle += 10
            // The method reposts itself until the sweep reaches 360, which from 0 takes 36 steps,
            // about 540 ms.
            viewHandler.postDelayed(this, 15L)
            invalidate()
        }
    }

    companion object {
        const val maxValue: Float = 10000f
        /**
         * Android measures angles clockwise from 3 o'clock, so 90 starts the arc at the bottom.
         */
        private var startAngle = 90f
    }
}
