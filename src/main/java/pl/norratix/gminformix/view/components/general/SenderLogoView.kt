package pl.norratix.gminformix.view.components.general

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A sender's logo; with no logo image, a circle with the initials of its name.
 */
class SenderLogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1E88E5.toInt() }
    private val letters = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    /** Setting a name shows its initials in place of an image. */
    var name: String = ""
        set(value) {
            field = value
            setImageDrawable(null)
            contentDescription = value
            invalidate()
        }

    val initials: String
        get() = name.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.first().uppercase() }

    override fun onDraw(canvas: Canvas) {
        if (drawable == null && name.isNotEmpty()) {
            val radius = minOf(width, height) / 2f
            canvas.drawCircle(width / 2f, height / 2f, radius, circle)
            letters.textSize = radius * 0.8f
            canvas.drawText(initials, width / 2f, height / 2f - (letters.descent() + letters.ascent()) / 2, letters)
        }
        super.onDraw(canvas)
    }
}
