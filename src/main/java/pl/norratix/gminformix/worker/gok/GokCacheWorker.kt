/*
 * Background job that finds the selected GOK sender for a town and stores its sender id in the
 * cache. Each request from the companion builders carries either a numeric town id or a TERYT id.
 * doWork injects its dependencies, then resolves the town and searches its senders inside one
 * Realm instance that use closes. It reports success whether or not anything was stored.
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
import pl.norratix.gminformix.NorratixLogger
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.traits.LocationProvider
import pl.norratix.gminformix.traits.SenderProvider
import pl.norratix.gok.data.Cache

class GokCacheWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters), NorratixLogger {

    @Inject
    lateinit var cache: Cache

    @Inject
    lateinit var senderProvider: SenderProvider

    @Inject
    lateinit var locationProvider: LocationProvider

    /**
     * Reads 0 when the extra is absent, as in TERYT requests, and is then used only if the TERYT
     * lookup finds no town.
     */
    private val townId: Long by lazy { inputData.getLong(EXTRA_TOWN_ID, 0) }

    private val townTerytId: String? by lazy { inputData.getString(EXTRA_TOWN_TERYT_ID) }

    override suspend fun doWork(): Result {
        // Must run before the lateinit fields below are read.
        AndroidApplication.appComponent?.inject(this)
        val senderId = Realm.getDefaultInstance().use { realm ->
            // A TERYT id, when given and stored, takes precedence over the plain town id
            val townId = townTerytId
                    ?.let { teryt -> locationProvider.findLocation(realm, teryt)?.town?.id }
                    ?: townId
            senderProvider.findSenders(realm, townId)
                    .firstOrNull { sender -> sender.hasSelected && sender.senderKind == SenderKind.GOK }
                    ?.senderId
        }

        // Nothing is stored when no sender is both selected and of kind GOK.
        senderId?.let { sender -> cache.store(sender) }

        return Result.success()
    }

    companion object {
        private const val EXTRA_TOWN_ID = "extra:town_id"

        private const val EXTRA_TOWN_TERYT_ID = "extra:town_teryt_id"

        fun buildRequestForTownId(townId: Long) = OneTimeWorkRequest.Builder(GokCacheWorker::class.java)
                .setInputData(Data.Builder().putLong(EXTRA_TOWN_ID, townId).build())
                .build()

        fun buildRequestForTownTerytId(townId: String) = OneTimeWorkRequest.Builder(GokCacheWorker::class.java)
                .setInputData(Data.Builder().putString(EXTRA_TOWN_TERYT_ID, townId).build())
                .build()
    }
}
