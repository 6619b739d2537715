/*
 * Copies each stored sender's notifications value into SenderNotificationCache, keyed by sender
 * id, when the worker runs. It reads every RealmSender, skips those whose senderId is null, and
 * stores the rest. The worker also implements NotificationProvider by forwarding each method to
 * the provider taken from ServiceLocator. It does not schedule itself; some other caller must
 * enqueue it.
 */
package pl.norratix.gminformix.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.traits.NotificationProvider
import unnamed.SenderNotificationCache
import unnamed.ServiceLocator

class SetupNotificationSoundWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters), NotificationProvider, AnkoLogger {

    private val notificationProvider: NotificationProvider = ServiceLocator.notificationProvider()

    /**
     * Runs doWork on the Default dispatcher. The Realm block has no suspension points, so the
     * instance is opened, used and closed on one thread.
     */
    override val coroutineContext: CoroutineDispatcher
        get() = Dispatchers.Default

    /**
     * Senders are read while the Realm is still open inside use. Only after the block ends is the
     * instance closed and success returned.
     */
    override suspend fun doWork(): Result {
        Realm.getDefaultInstance().use { realm ->
            realm.where<RealmSender>()
                .findAll()
                .filter { it.senderId != null }
                .forEach { sender ->
                    val senderId = sender.senderId
                    // The filter has already dropped null ids, but the compiler cannot smart-cast
                    // a property of the Realm object. The check on the local copy makes senderId
                    // non-null for store.
                    if (senderId != null) {
                        SenderNotificationCache.store(senderId, sender.notifications)
                    }
                }
        }
        return Result.success()
    }

    /**
     * Each override from here on forwards its arguments unchanged to notificationProvider and
     * returns its result.
     */
    override fun getSenderNotificationBySendersIds(realm: Realm, senderIds: Array<String>): RealmResults<RealmInAppNotification> {
        return notificationProvider.getSenderNotificationBySendersIds(realm, senderIds)
    }

    override fun getNotificationByMessagesId(realm: Realm, ids: Array<String>): RealmResults<RealmInAppNotification> {
        return notificationProvider.getNotificationByMessagesId(realm, ids)
    }

    override fun getNotificationsByLocationId(realm: Realm, locationId: Int): RealmResults<RealmInAppNotification> {
        return notificationProvider.getNotificationsByLocationId(realm, locationId)
    }

    override fun getSenderNotificationBySenderId(realm: Realm, senderId: String): RealmInAppNotification? {
        return notificationProvider.getSenderNotificationBySenderId(realm, senderId)
    }

    override fun getAllNotifications(realm: Realm): List<RealmInAppNotification> {
        return notificationProvider.getAllNotifications(realm)
    }

    override fun getUnreadNotifications(realm: Realm): List<RealmInAppNotification> {
        return notificationProvider.getUnreadNotifications(realm)
    }

    override fun getUnreadNotificationsCount(realm: Realm): Long {
        return notificationProvider.getUnreadNotificationsCount(realm)
    }
}
