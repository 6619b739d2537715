/*
 * Both actions hand off to other apps through intents. Sharing offers a chooser with a text built
 * from the app's package name.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import norratix.groups_only.R

/**
 * Leaves the app for another one: to recommend the app, or to write to its maker.
 */
object AppNavigator {
    fun shareApp(activity: Activity) {
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.packageName))
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_app)))
    }

    fun reportOut(activity: Activity) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. The mail is addressed to
        // the report address with a preset subject.
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.report_email)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_subject)))
    }
}
