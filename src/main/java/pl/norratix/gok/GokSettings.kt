/*
 * Stores each switch as a Boolean in the given preferences, under a key made of the item key, the
 * sender and the address parts. A switch that was never set reads as off.
 */
package pl.norratix.gok

import android.content.SharedPreferences
import pl.norratix.gok.data.LocationArea
import pl.norratix.gok.data.NotificationSettingsItem

/**
 * The user's settings of a GOK sender's module, per address: which of the other reminders are on.
 */
class GokSettings(private val prefs: SharedPreferences, private val senderId: String) {
    fun isEnabled(area: LocationArea, item: NotificationSettingsItem) = prefs.getBoolean(key(area, item), false)

    fun setEnabled(area: LocationArea, item: NotificationSettingsItem, enabled: Boolean) {
        prefs.edit().putBoolean(key(area, item), enabled).apply()
    }

    /**
     * Null parts are written as "null": PAYMENTS for a town-wide area gives
     * "setting:payments:<sender>:<teryt>:null:null".
     */
    private fun key(area: LocationArea, item: NotificationSettingsItem) =
        "setting:${item.key}:$senderId:${area.townTerytId}:${area.streetId}:${area.number}"
}
