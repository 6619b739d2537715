/*
 * Parses HTML in legacy mode into spans and sets LinkMovementMethod, without which link spans
 * would not react to taps.
 */
package unnamed

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Shows an HTML text, its links tappable.
 */
object TextViews {
    fun setText(view: TextView, html: String) {
        view.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
