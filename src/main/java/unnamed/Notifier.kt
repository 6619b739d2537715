/*
 * schedule sets a wall-clock alarm that carries the key as the intent action and the text as an
 * extra. When the alarm fires, Receiver builds the notification from that intent. cancel rebuilds
 * the same PendingIntent to remove the alarm.
 */
package unnamed

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import norratix.groups_only.R

/**
 * Reminds the user at a given time: an alarm that, when it goes off, shows a notification with the
 * text. A reminder is named by a key; setting it again moves it.
 */
class Notifier(private val context: Context) {

    /**
     * RTC_WAKEUP counts in wall-clock time and wakes the device; set may deliver late, since the
     * system batches such alarms.
     */
    fun schedule(key: String, atMillis: Long, text: String) {
        alarmManager().set(AlarmManager.RTC_WAKEUP, atMillis, intent(key, text))
    }

    fun cancel(key: String) {
        // Extras are ignored when pending intents are matched, so the empty text still finds the
        // scheduled alarm.
        alarmManager().cancel(intent(key, ""))
    }

    private fun alarmManager() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * The key gives both the request code and the action, so one key always maps to one alarm.
     * FLAG_UPDATE_CURRENT replaces the old text when a key is scheduled again.
     */
    private fun intent(key: String, text: String) = PendingIntent.getBroadcast(
        context, key.hashCode(),
        Intent(context, Receiver::class.java).setAction(key).putExtra(EXTRA_TEXT, text),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /** Shows the reminder when its alarm goes off. */
    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O; creating an existing channel again does no
                // harm.
                manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.gok_reminders), NotificationManager.IMPORTANCE_DEFAULT))
            }
            val notification = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_gok_reminder)
                .setContentTitle(context.getString(R.string.gok_reminders))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true)
                .build()
            // The id comes from the key, so a later reminder with the same key replaces the one
            // shown; a null action hashes to 0.
            manager.notify(intent.action.hashCode(), notification)
        }
    }

    companion object {
        private const val CHANNEL = "gok_reminders"
        private const val EXTRA_TEXT = "text"
    }
}
