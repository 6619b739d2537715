package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import norratix.groups_only.R

/**
 * Opens the terms of service, which the server publishes, in the browser.
 */
object TermsNavigator {
    fun openTerms(activity: Activity) {
        val server = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString(NetworkModule.SERVER_URL, null) ?: activity.getString(R.string.server_url)
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(server + activity.getString(R.string.terms_path))))
    }
}
