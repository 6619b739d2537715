/*
 * Keeps GOK sync markers in SharedPreferences. The text keys are built from the address's TERYT
 * town id, street id and number, with a boolean per alarm key and a revision per sender and
 * address.
 */
package unnamed

import android.content.SharedPreferences

/**
 * Which GOK reminders of an address have been taken from the server, and at which revision; scoped to one
 * sender, except for isSynced, which asks about any.
 */
class GokAlarmStore(private val prefs: SharedPreferences, private val senderId: String?) {

    fun isSynced(address: GokAddress, senderId: String) = prefs.contains(revisionKey(address, senderId))

    /** Records the alarm as taken over; true once it is. */
    fun sync(address: GokAddress, alarmKey: String): Boolean {
        val key = "alarm:${addressKey(address)}:$alarmKey"
        prefs.edit().putBoolean(key, true).apply()
        // apply updates the in-memory preferences at once, so reading the value back gives true.
        return prefs.getBoolean(key, false)
    }

    fun sync(address: GokAddress, revision: Long) {
        // Needs a sender id; if the store was created with null, this throws NullPointerException.
        prefs.edit().putLong(revisionKey(address, senderId!!), revision).apply()
    }

    private fun revisionKey(address: GokAddress, senderId: String) = "revision:$senderId:${addressKey(address)}"

    private fun addressKey(address: GokAddress) = "${address.townTerytId}:${address.streetId}:${address.number}"
}
