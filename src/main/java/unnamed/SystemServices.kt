package unnamed

import android.app.NotificationManager
import android.content.Context

/** The system services the app asks for. */
object SystemServices {
    fun notificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
