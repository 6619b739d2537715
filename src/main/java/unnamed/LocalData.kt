/*
 * clear removes every cached key in one edit; apply writes the change to disk in the background.
 */
package unnamed

import android.content.SharedPreferences

/**
 * The GOK data cached on the device, which the server can always give again.
 */
class LocalData(private val cache: SharedPreferences) {
    fun clear() {
        cache.edit().clear().apply()
    }
}
