/*
 * Gets the notification manager and cancels a message's notification by an id derived from the
 * message id.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context

/** The system services the app asks for. */
object SystemServices {
    fun notificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}

/** The id of the notification shown for a message, so a screen can cancel it. */
fun notificationId(messageId: String): Int = messageId.hashCode()

/**
 * Equal message ids always give the same hash, so the same id always cancels the same notification
 * number.
 */
fun Context.cancelNotification(messageId: String) = SystemServices.notificationManager(this).cancel(notificationId(messageId))
