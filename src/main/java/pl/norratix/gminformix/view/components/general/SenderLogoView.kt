package pl.norratix.gminformix.view.components.general

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A sender's logo while it has none: the initials of its name on a round background.
 */
class SenderLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        gravity = Gravity.CENTER
    }

    var name: String = ""
        set(value) {
            field = value
            text = value.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1).uppercase() }
        }
}
