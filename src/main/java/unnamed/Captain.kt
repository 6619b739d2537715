/*
 * Logs each selected page position at debug level, and offers a text, subject and image to sharing
 * apps through the system chooser.
 */
package unnamed

import android.util.Log

/**
 * Notes what the user looks at, for the app's own statistics; here in the device log.
 */
object Captain {
    fun pageSelected(position: Int) {
        Log.d("Captain", "page selected: $position")
    }
}

/** Offers the text with the image to the apps that share; false when none can. */
fun android.content.Context.share(text: String, subject: String, image: android.net.Uri): Boolean = try {
    val intent = android.content.Intent(android.content.Intent.ACTION_SEND).setType("image/*")
        .putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
        .putExtra(android.content.Intent.EXTRA_TEXT, text)
        .putExtra(android.content.Intent.EXTRA_STREAM, image)
    // The send intent is wrapped in a chooser; if no activity can handle it, the
    // ActivityNotFoundException is caught and share returns false.
    startActivity(android.content.Intent.createChooser(intent, null))
    true
} catch (e: android.content.ActivityNotFoundException) {
    false
}
