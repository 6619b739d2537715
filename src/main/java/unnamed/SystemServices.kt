package unnamed

import android.app.NotificationManager
import android.content.Context

object SystemServices {
    fun notificationManager(context: Context): NotificationManager =
        context.getSystemService(NotificationManager::class.java)
}

/** The id of the notification shown for a message, so a screen can cancel it. */
fun notificationId(messageId: String): Int = messageId.hashCode()

fun Context.cancelNotification(messageId: String) = SystemServices.notificationManager(this).cancel(notificationId(messageId))
