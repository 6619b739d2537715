/*
 * Draws a sender logo that falls back to initials. The name setter clears any image, and onDraw
 * paints up to two capital initials centred on the background whenever no drawable is set. Text
 * size and colour are read once from the XML attributes.
 */
package pl.norratix.gminformix.view.components.general

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import norratix.groups_only.R

/**
 * A sender's logo: its image, or while it has none the initials of its name on the view's (round)
 * background, in android:textColor and android:textSize (white, half the height, when not given).
 */
class SenderLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val letters = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var textSize = 0f

    init {
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textSize, android.R.attr.textColor))
        textSize = values.getDimension(0, 0f)
        letters.color = values.getColor(1, Color.WHITE)
        values.recycle()
        // Only a missing background gets the theme colour, so a background set in XML is kept.
        if (background == null) setBackgroundColor(context.getColor(R.color.theme_blue))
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
        get() = name.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1).uppercase() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable == null && name.isNotEmpty()) {
            // An unset textSize reads as 0, which gives height / 2.5 px, e.g. 40 px for a 100 px
            // view.
            letters.textSize = if (textSize > 0) textSize else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height / 2.5f, resources.displayMetrics)
            // Subtracting half of descent plus ascent shifts the baseline so the middle of the
            // letters sits at the view's centre.
            canvas.drawText(initials, width / 2f, height / 2f - (letters.descent() + letters.ascent()) / 2, letters)
        }
    }
}
