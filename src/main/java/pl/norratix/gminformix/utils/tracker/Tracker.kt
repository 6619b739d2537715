/*
 * Declares one call per tracked home action: add location, inbox, notifications, location select.
 */
package pl.norratix.gminformix.utils.tracker

/**
 * The app's analytics: the user's actions on the home screen.
 */
interface Tracker {
    fun trackAddLocationClick()
    fun trackInboxClick()
    fun trackNotificationsClick()
    fun trackLocationSelect()
}
