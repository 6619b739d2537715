/*
 * Stores one flag under "tokens_sent", false until set; setting it writes asynchronously through
 * apply.
 */
package unnamed

import android.content.SharedPreferences

/**
 * Whether the current push tokens have reached the server.
 */
class TokenPreferences(private val prefs: SharedPreferences) {
    var sent: Boolean
        get() = prefs.getBoolean("tokens_sent", false)
        set(value) = prefs.edit().putBoolean("tokens_sent", value).apply()
}
