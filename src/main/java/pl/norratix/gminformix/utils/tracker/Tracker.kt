package pl.norratix.gminformix.utils.tracker

import android.util.Log

/**
 * Records what the user does on the screens, to the log.
 */
class Tracker {
    fun trackAddLocationClick() = track("add_location_click")

    fun trackInboxClick() = track("inbox_click")

    fun trackNotificationsClick() = track("notifications_click")

    fun trackLocationSelect() = track("location_select")

    private fun track(event: String) {
        Log.i("Tracker", event)
    }
}
