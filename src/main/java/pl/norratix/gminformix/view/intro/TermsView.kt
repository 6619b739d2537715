/*
 * Builds the terms page in code: a padded vertical layout with the terms text parsed from HTML and
 * a check box whose state onAcceptChanged reports.
 */
package pl.norratix.gminformix.view.intro

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import norratix.groups_only.R

/**
 * The intro's last page: the terms, and the box that accepts them.
 */
class TermsView(context: Context) : LinearLayout(context) {

    private val accept: CheckBox

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.page_padding)
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply {
            text = HtmlCompat.fromHtml(context.getString(R.string.intro_terms), HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Links in the HTML text open on a tap only with this movement method.
            movementMethod = LinkMovementMethod.getInstance()
        })
        accept = CheckBox(context).apply { setText(R.string.intro_terms_accept) }
        addView(accept)
    }

    fun onAcceptChanged(listener: (Boolean) -> Unit) {
        // Each call replaces the earlier listener; only changes after it is set are reported.
        accept.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }
}
