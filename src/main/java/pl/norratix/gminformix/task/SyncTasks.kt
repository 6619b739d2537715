/*
 * Each function maps its outcome to a GcmNetworkManager result: success after the call and any
 * local update, reschedule on any exception. castVote needs ctx to be the SyncTaskService, which
 * holds the api; registerDevice takes its api from the application component.
 */
package pl.norratix.gminformix.task

import android.content.Context
import com.google.android.gms.gcm.GcmNetworkManager
import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.data.model.MultitokenBody
import pl.norratix.gminformix.data.model.RealmVote

/**
 * The deferred tasks' work, run by SyncTaskService. A task whose call fails is tried again later.
 */

/** Sends the user's vote for a sender; the stored vote is then marked synced. */
suspend fun castVote(ctx: Context, senderId: String): Int = try {
    (ctx as SyncTaskService).api.vote(senderId).await()
    // Marked synced only after the server accepted the vote; a failed call leaves it unsynced for
    // the retry.
    Realm.getDefaultInstance().use { realm ->
        realm.executeTransaction { it.where<RealmVote>().equalTo("senderId", senderId).findFirst()?.synced = true }
    }
    GcmNetworkManager.RESULT_SUCCESS
} catch (e: Exception) {
    // Also returned when ctx is not a SyncTaskService, because the failing cast throws inside the
    // try.
    GcmNetworkManager.RESULT_RESCHEDULE
}

/** Registers the device's id with the server, as the push tokens are. */
suspend fun registerDevice(ctx: Context, deviceId: String): Int = try {
    // A missing component becomes an exception, so the task is rescheduled.
    val api = AndroidApplication.componentManager?.apiService() ?: throw IllegalStateException("no component")
    // Only the device id is sent; the second token is null.
    api.registerTokens(MultitokenBody(deviceId, null).toRequestBody()).await()
    GcmNetworkManager.RESULT_SUCCESS
} catch (e: Exception) {
    GcmNetworkManager.RESULT_RESCHEDULE
}
