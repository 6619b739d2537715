/*
 * Builds the terms address from the stored server setting or the built-in default, and opens it
 * with ACTION_VIEW.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import norratix.groups_only.R

/**
 * Opens the terms of service, which the server publishes, in the browser.
 */
object TermsNavigator {
    fun openTerms(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl(activity))))
    }

    /** The terms' address on the server the server_url setting names. */
    fun termsUrl(context: Context): String {
        // With no stored server_url, the string resource is used; terms_path is appended as is,
        // with no separator added between them.
        val server = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(NetworkModule.SERVER_URL, null) ?: context.getString(R.string.server_url)
        return server + context.getString(R.string.terms_path)
    }
}
