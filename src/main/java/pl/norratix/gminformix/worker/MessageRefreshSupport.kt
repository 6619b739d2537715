/*
 * Helpers shared by the message workers: small preference stores keyed by sender or town, a mapper
 * from a message's places to the user's stored locations, the in-app notification writer, and the
 * builder of a push's system notification. The preference stores take their context from
 * WorkScheduler's instance, so that must be set up before any of them is called. LocationMapper
 * opens its own Realm when it is built and should be used with use so that it gets closed.
 * NotificationFactory.create only wraps the push; nothing is posted until show is called.
 */
package pl.norratix.gminformix.worker

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.navigation.NavDeepLinkBuilder
import io.realm.Realm
import io.realm.kotlin.where
import java.io.Closeable
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.NotificationLevel
import pl.norratix.gminformix.data.model.PushMessage
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmLogicalLocation
import pl.norratix.gminformix.navigation.HostActivity
import pl.norratix.gminformix.navigation.NotificationRouterFragmentArgs
import pl.norratix.gminformix.traits.ILocationProvider
import unnamed.AppPreferences
import unnamed.SenderNotificationCache
import unnamed.SystemServices
import unnamed.WorkScheduler
import unnamed.notificationId

/** Fetching a sender's messages failed. */
class RefreshMessagesException : Exception()

/**
 * The same name always opens the same private preferences file, so repeated saves add to what is
 * already there.
 */
private fun preferences(name: String) =
    WorkScheduler.getInstance().context.getSharedPreferences(name, Context.MODE_PRIVATE)

/** The time up to which each sender's messages were last fetched, by senderId. */
object MessagesTillStore {
    /**
     * Keeps one Long per sender and overwrites it on each save. apply writes to disk in the
     * background, so the call returns before the write ends.
     */
    fun save(senderId: String, messagesTill: Long) = preferences("messages_till").edit().putLong(senderId, messagesTill).apply()
}

/** The towns whose sender lists are to be fetched again (a new sender appeared there). */
object SettingsHolder {
    object townIdStore {
        fun save(townId: Long) {
            val prefs = preferences("dirty_towns")
            // Reads the set and writes back a new set with the id added, so saving the same town
            // twice stores it once: {"12"} plus 12 stays {"12"}.
            prefs.edit().putStringSet("ids", prefs.getStringSet("ids", emptySet())!! + townId.toString()).apply()
        }
    }
}

/**
 * The user's locations and addresses that a message's places name (by town TERYT id), over its own
 * Realm, closed with the mapper.
 */
class LocationMapper : Closeable {
    private val realm = Realm.getDefaultInstance()

    private fun matching(pois: List<Message.Poi>): List<RealmLocation> {
        // Places without a town id are dropped, so a message whose places name no town matches no
        // location.
        val towns = pois.mapNotNull { it.town_gus_id }
        return ILocationProvider().getUserLocations(realm).filter { towns.contains(it.townTerytId) }
    }

    fun getLocation(pois: List<Message.Poi>): RealmLocation? = matching(pois).firstOrNull()

    /**
     * Null pois give null, while an empty list gives an empty list; each matching location adds
     * all of its logical locations.
     */
    fun getLogicalLocations(pois: List<Message.Poi>?): List<RealmLogicalLocation>? =
        pois?.let { matching(it).flatMap { location -> location.logicalLocations } }

    override fun close() = realm.close()
}

/** Stores a notification for the app's notification list, numbered after the last one. */
object InAppNotificationPublisher {
    fun publish(notification: RealmInAppNotification) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // The next id is the highest stored id plus one, or 1 when none is stored; ids 3
                // and 7 give 8. Reading and inserting happen in the same transaction.
                notification.id = (it.where<RealmInAppNotification>().findAll().maxOfOrNull { n -> n.id } ?: 0) + 1
                it.insert(notification)
            }
        }
    }
}

/**
 * The system notification of a push, on its type's channel (silent when the sender's notifications
 * are silenced, none when off); a tap opens the notification router with the push's ids.
 */
object NotificationFactory {
    fun create(push: PushMessage) = PushNotification(push)

    class PushNotification(private val push: PushMessage) {
        fun show(context: Context) {
            // A push with no sender id, or a sender with no cached level, counts as VERBOSE.
            val level = push.id_sender?.let { SenderNotificationCache.get(it) } ?: NotificationLevel.VERBOSE.lvl
            if (level == NotificationLevel.OFF.lvl) return
            // Sound plays only at VERBOSE with the user's sound setting on; any other level that
            // isn't OFF posts silently.
            val sound = level == NotificationLevel.VERBOSE.lvl && AppPreferences.instance.isSoundEnabled()
            val manager = SystemServices.notificationManager(context)
            // An existing channel for the type and sound choice is reused; otherwise one is
            // created and registered with the manager. If neither gives a channel, nothing is
            // shown.
            val channel = push.pushType.getChannel(context, sound)
                ?: push.pushType.createChannel(context, sound = sound)?.also { manager.createNotificationChannel(it) }
                ?: return
            val messageId = push.id_message ?: ""
            val args = NotificationRouterFragmentArgs.Builder(messageId, push.id_sender ?: "", push.teryt, push.pushType).build()
            // The deep link opens HostActivity's nav graph at the router destination, with the
            // push's ids as arguments. FLAG_UPDATE_CURRENT refreshes the extras of an existing
            // pending intent that has the same request code.
            val intent = NavDeepLinkBuilder(context)
                .setComponentName(HostActivity::class.java)
                .setGraph(R.navigation.nav_graph)
                .setDestination(R.id.notificationRouterFragment)
                .setArguments(args.toBundle())
                .createTaskStackBuilder()
                .getPendingIntent(notificationId(messageId), android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE)
            // Uses the app name when the push has no title; auto-cancel removes the notification
            // when it is tapped.
            val notification = NotificationCompat.Builder(context, channel.id)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(push.title ?: context.getString(R.string.app_name))
                .setContentText(push.body)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .build()
            // The request code and the notification id both come from notificationId(messageId);
            // posting with an id that is already shown replaces that notification.
            manager.notify(notificationId(messageId), notification)
        }
    }
}
