/*
 * An item's key becomes part of GokSettings' preference key, so changing a key makes earlier
 * switches read as off. all() lists the items shown, which is PAYMENTS only.
 */
package pl.norratix.gok.data

import pl.norratix.gok.GokSettings

/**
 * A reminder beside the bins' ones, switched per address.
 */
class NotificationSettingsItem(val key: String, private val title: String) {
    fun name() = title

    fun isChecked(settings: GokSettings, area: LocationArea) = settings.isEnabled(area, this)

    companion object {
        val PAYMENTS = NotificationSettingsItem("payments", "Terminy opłat")

        fun all() = listOf(PAYMENTS)
    }
}
