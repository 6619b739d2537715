/*
 * Schedules and runs a periodic timetable sync for one town and sender. The companion builds a
 * unique periodic request, named by teryt id and sender id, that carries the town and sender
 * values as input data. When WorkManager runs it, doWork reads those values back and looks up the
 * sender in Realm. It then builds the town and sender component chain and calls syncTimetables on
 * the resulting repository.
 */
package pl.norratix.gminformix.worker.gok

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.realm.Realm
import java.util.concurrent.TimeUnit
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.NorratixLogger
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.SenderModule
import unnamed.TownModule

class TimetablesFetcher(context: Context, parameters: WorkerParameters)
    : CoroutineWorker(context, parameters), NorratixLogger {

    companion object {
        private val repeatUnit = TimeUnit.HOURS
        private val flexUnit = TimeUnit.MINUTES

        /**
         * Both constraints must hold at once, so a run waits until the device is charging and on
         * an unmetered network.
         */
        private fun buildConstraints(): Constraints {
            val builder = Constraints.Builder()
            builder.setRequiresCharging(true)
            builder.setRequiredNetworkType(NetworkType.UNMETERED)
            return builder.build()
        }

        fun periodicRequest(
            townTerytId: String,
            townId: Long,
            senderId: String
        ): PeriodicWorkRequest = buildPeriodicRequest(townTerytId, townId, senderId)

        private fun buildInputData(
            townTerytId: String,
            townId: Long,
            senderId: String): Data {
            val builder = Data.Builder()
            // These keys must match the getters that read the values back in doWork.
            builder.putString("terytId", townTerytId)
            builder.putString("senderId", senderId)
            builder.putLong("townId", townId)
            return builder.build()
        }

        /**
         * The unique name leaves out townId, so this cancels the work for a teryt id and sender
         * pair whatever town id it was scheduled with. For example, ("1234", 7, "abc") cancels
         * "1234:abc".
         */
        fun cancelWork(townTerytId: String, townId: Long, senderId: String) {
            WorkManager.getInstance().cancelUniqueWork("$townTerytId:$senderId")
        }

        fun enqueueWork(townTerytId: String, townId: Long, senderId: String) {
            // REPLACE cancels any work already queued under the same name and enqueues this
            // request in its place. Rescheduling the same pair therefore resets its period and
            // input.
            WorkManager.getInstance().enqueueUniquePeriodicWork(
                "$townTerytId:$senderId",
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicRequest(townTerytId, townId, senderId)
            )
        }

        private fun buildPeriodicRequest(townTerytId: String, townId: Long, senderId: String): PeriodicWorkRequest {
            // Repeats every 24 hours with a 30-minute flex, so each run can start within the last
            // 30 minutes of its 24-hour period.
            return PeriodicWorkRequest.Builder(
                TimetablesFetcher::class.java,
                24L,
                repeatUnit,
                30L,
                TimeUnit.MINUTES
            ).setInputData(
                buildInputData(townTerytId, townId, senderId)
            ).setConstraints(
                buildConstraints()
            ).build()
        }
    }

    private val townTerytId: String get() = inputData.getString("terytId") ?: ""
    private val senderId: String get() = inputData.getString("senderId") ?: ""
    /**
     * A missing input falls back to an empty string or 0 instead of failing.
     */
    private val townId: Long get() = inputData.getLong("townId", 0L)

    override suspend fun doWork(): Result {
        val realm = Realm.getDefaultInstance()
        return try {
            val senderDao = AndroidApplication.appComponent?.senderProvider()
            val realmSender = senderDao?.findSender(realm, townId, senderId)
            if(realmSender != null) {
                AndroidApplication.appComponent?.plus(
                    ApiModule(null),
                    DatabaseModule(realm)
                )?.apply {
                    val townComponent = plus(TownModule(townTerytId, townId))
                    townComponent.plus(
                        SenderModule(
                            realm.copyFromRealm(realmSender)
                        )
                    ).gokRepository().syncTimetables()
                }
            }
            // This is also returned when there is no app component or no matching sender, so the
            // sync is skipped without a retry.
            Result.success()
        } catch (t: Throwable) {
            Result.failure()
        } finally {
            realm.close()
        }
    }

}
