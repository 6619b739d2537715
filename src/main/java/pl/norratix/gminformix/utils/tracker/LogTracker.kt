/*
 * Implements Tracker by writing one info line per home action through AnkoLogger instead of
 * sending events.
 */
package pl.norratix.gminformix.utils.tracker

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

/**
 * The analytics service isn't part of this build: the events are written to the log.
 */
class LogTracker : Tracker, AnkoLogger {
    override fun trackAddLocationClick() = info("add location")
    override fun trackInboxClick() = info("inbox")
    override fun trackNotificationsClick() = info("notifications")
    override fun trackLocationSelect() = info("location select")
}
