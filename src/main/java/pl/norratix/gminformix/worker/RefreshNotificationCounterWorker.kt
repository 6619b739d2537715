/*
 * A one-off WorkManager job. enqueue puts the message id into the input data, and doWork marks the
 * message and its notification as read in one Realm transaction, then cancels the system
 * notification for that id. The transaction runs first, so if it throws, the system notification
 * stays shown.
 */
package pl.norratix.gminformix.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.realm.Realm
import unnamed.ServiceLocator
import unnamed.cancelNotification

/**
 * Counts an opened message as read: the message and its in-app notification are marked read, so the
 * unread counters go down, and its system notification goes.
 */
class RefreshNotificationCounterWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // Work enqueued without an id ends as a failure, and WorkManager does not retry a failure.
        val messageId = inputData.getString(KEY_MESSAGE_ID) ?: return Result.failure()
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { ServiceLocator.messagesHandler().markMessageAndNotificationAsRead(it, messageId) }
        }
        applicationContext.cancelNotification(messageId)
        return Result.success()
    }

    companion object {
        private const val KEY_MESSAGE_ID = "RefreshNotificationCounterWorker:message_id"

        fun enqueue(messageId: String) {
            // The tag lets all work of this kind be looked up or cancelled together.
            OneTimeWorkRequestBuilder<RefreshNotificationCounterWorker>()
                .addTag("RefreshNotificationCounterWorker")
                .setInputData(Data.Builder().putString(KEY_MESSAGE_ID, messageId).build())
                .build()
                .let { WorkManager.getInstance().enqueue(it) }
        }
    }
}
