/*
 * Runs as a one-off WorkManager job that re-checks stored GOK waste-collection data for one town.
 * The companion builds two kinds of request: an address request with town id, TERYT id, street and
 * number, and a sender request with only the TERYT id and a sender id. doWork injects dependencies
 * first, then branches on whether a sender id is present. Without one it re-fetches timetables
 * unless the stored location is already narrowed to a street or number. With one it refreshes that
 * sender's reminders through a scoped component, then re-fetches timetables.
 */
package pl.norratix.gminformix.worker.gok

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import io.realm.Realm
import javax.inject.Inject
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.di.components.GokDatabaseComponent.GokTownComponent.GokSenderComponent as WasteComponent
import pl.norratix.gminformix.traits.LocationProvider
import pl.norratix.gminformix.traits.SenderProvider
import pl.norratix.gok.reminder.WasteReminderManager
import pl.norratix.gok.data.LocationArea
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.SenderModule
import unnamed.TownModule

class GokCleanupWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {
    @Inject
    lateinit var senderProvider: SenderProvider
    @Inject
    lateinit var locationProvider: LocationProvider
    @Inject
    lateinit var wasteReminderManager: WasteReminderManager

    /**
     * Reads 0L when the key is absent, which is always the case for requests from
     * createSenderRequest.
     */
    val townId: Long by lazy { inputData.getLong(INPUT_DATA_KEY_TOWN_ID, 0L) }
    /**
     * Throws if the TERYT id is missing; both factory methods always put it.
     */
    val townTertytId: String by lazy { inputData.getString(INPUT_DATA_KEY_TOWN_TYPRYT_ID)!! }
    val street: String? by lazy { inputData.getString(INPUT_DATA_KEY_STREET_ID) }
    val number: String? by lazy { inputData.getString(INPUT_DATA_KEY_NUMBER_ID) }

    override suspend fun doWork(): Result {
        // Must run before either branch, because both read the lateinit providers injected here.
        AndroidApplication.appComponent?.inject(this)

        // The presence of a sender id picks the branch: only createSenderRequest puts one.
        when (val senderId = inputData.getString(INPUT_DATA_KEY_SENDER_ID)) {
            null -> cleanAddress()
            else -> cleanTown(senderId)
        }

        // Success is reported even when a branch returned early because no GOK sender or sender id
        // was found.
        return Result.success()
    }

    private fun cleanAddress() {
        Realm.getDefaultInstance().use { realm ->
            val sender = senderProvider.findSenders(realm, townId).firstOrNull { it.senderKind == SenderKind.GOK } ?: return
            // Returning here, like the line above, means no timetable fetch is enqueued.
            val senderId = sender.senderId ?: return
            val area = LocationArea(townTertytId, street, number)
            val location = locationProvider.findLocation(realm, townId)
            // True when any logical location is narrowed down to a street or a number
            val found = location?.logicalLocations?.any { it.streetId != null || it.number != null } == true

            // Example: a location whose logical locations all have null streetId and number gives
            // found == false, so timetables are fetched for the whole town.
            if (!found) {
                TimetablesFetcher.enqueueWork(townTertytId, townId, senderId)
            }
        }
    }

    private fun cleanTown(senderId: String) {
        Realm.getDefaultInstance().use { realm ->
            // The sender's request carries no town id: the town is the location with the TERYT id.
            val townId = locationProvider.findLocationByTerytId(realm, townTertytId)?.town?.id ?: townId
            // For a sender request the fallback townId is 0, so a failed TERYT lookup makes
            // findSenders search town 0.
            val sender = senderProvider.findSenders(realm, townId).firstOrNull { it.senderKind == SenderKind.GOK } ?: return
            // copyFromRealm gives the component an unmanaged sender. When appComponent is null
            // there is no component, so refresh is skipped but the fetch below is still enqueued.
            createComponent(realm, realm.copyFromRealm(sender))?.reminderManager()?.refresh()
            TimetablesFetcher.enqueueWork(townTertytId, townId, senderId)
        }
    }

    private fun createComponent(realm: Realm, sender: RealmSender): WasteComponent? {
        val appComponent = AndroidApplication.appComponent ?: return null
        // Repeats the TERYT lookup but falls back to 0L, not to the worker's input townId.
        val townId = locationProvider.findLocationByTerytId(realm, townTertytId)?.town?.id ?: 0L
        return appComponent.plus(ApiModule(null), DatabaseModule(realm))
                .plus(TownModule(townTertytId, townId))
                .plus(SenderModule(sender))
    }

    companion object {
        /**
         * Street and number may be null. The worker then reads them back as null.
         */
        fun createRequest(townId: Long, townTerytId: String, streetId: String?, number: String?): OneTimeWorkRequest {
            val inputData = Data.Builder()
                    .putLong(INPUT_DATA_KEY_TOWN_ID, townId)
                    .putString(INPUT_DATA_KEY_TOWN_TYPRYT_ID, townTerytId)
                    .putString(INPUT_DATA_KEY_STREET_ID, streetId)
                    .putString(INPUT_DATA_KEY_NUMBER_ID, number)
                    .build()

            return OneTimeWorkRequest.Builder(GokCleanupWorker::class.java)
                    .setInputData(inputData)
                    .build()
        }

        /**
         * Puts no town id, so townId reads 0 inside the worker.
         */
        fun createSenderRequest(townTerytId: String, senderId: String): OneTimeWorkRequest {
            val inputData = Data.Builder()
                    .putString(INPUT_DATA_KEY_TOWN_TYPRYT_ID, townTerytId)
                    .putString(INPUT_DATA_KEY_SENDER_ID, senderId)
                    .build()

            return OneTimeWorkRequest.Builder(GokCleanupWorker::class.java)
                    .setInputData(inputData)
                    .build()
        }

        private const val INPUT_DATA_KEY_TOWN_ID = "extra:town_id"
        private const val INPUT_DATA_KEY_TOWN_TYPRYT_ID = "extra:town_teryt_id"
        private const val INPUT_DATA_KEY_STREET_ID = "extra:street_id"
        private const val INPUT_DATA_KEY_NUMBER_ID = "extra:number"
        private const val INPUT_DATA_KEY_SENDER_ID = "extra:sender_id"
    }
}
