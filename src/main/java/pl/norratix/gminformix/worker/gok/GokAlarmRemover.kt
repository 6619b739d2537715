/*
 * Runs as a WorkManager background job that syncs GOK alarms for the user's selected senders and
 * then clears local data. doWork needs the application component; without it the job fails,
 * otherwise it syncs and then clears. syncState opens one Realm, narrows saved locations to GOK
 * sender pairs with unsynced addresses, and builds a scoped component per pair whose repository
 * and alarm store fetch, save and sync. That Realm goes into DatabaseModule, so it stays open
 * until every pair is handled.
 */
package pl.norratix.gminformix.worker.gok

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.realm.Realm
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.di.components.ApplicationComponent
import pl.norratix.gminformix.traits.LocationProvider
import pl.norratix.gminformix.traits.SenderProvider
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.GokAddress
import unnamed.SenderModule
import unnamed.TownModule

class GokAlarmRemover(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters),
    AnkoLogger {
    private val senderProvider by lazy<SenderProvider> {
        SettingsTraitsModule.SenderTraitsModule.senderProvider
    }
    private val locationProvider by lazy<LocationProvider> {
        SettingsTraitsModule.LocationTraitsModule.locationProvider
    }

    /**
     * Sync runs to completion before local data is cleared, so an exception thrown from syncState
     * skips the clear.
     */
    override suspend fun doWork(): Result {
        val appComponent = AndroidApplication.appComponent
            ?: return Result.failure()

        syncState(appComponent)
        clearLocalData(appComponent)

        return Result.success()
    }

    private suspend fun syncState(appComponent: ApplicationComponent) {
        val realm = Realm.getDefaultInstance()
        val locationResult = locationProvider.getLocations(realm)
        // Each location's town id is looked up separately, so a town shared by two locations
        // contributes its senders twice.
        val senders = locationResult.map { it.town.id }.map { senderProvider.getSendersByTown(realm, it) }.flatMap { townSenders ->
            townSenders.filter { it.senderKind == SenderKind.GOK && it.hasSelected }
        }

        // Keep the location/sender pairs that have at least one address not yet synced for the sender
        val locations = senders.map {
            // Only the first location with a matching town id is paired with the sender.
            Pair(locationResult.first { l ->  l.town.id == it.townId },
                    it)
        }.filter { (l, s) ->
            val townTerytId = l.townTerytId
            val senderId = s.senderId!!
            val alarmStore = appComponent.gokAlarmStore()
            l.logicalLocations.map { GokAddress(townTerytId, it.streetId, it.number) }
                .any { !alarmStore.isSynced(it, senderId) }
        }

        // One database component, built with a null ApiModule argument and the open Realm, is
        // shared by every pair.
        val databaseComponent = appComponent.plus(ApiModule(null), DatabaseModule(realm))
        val syncActions = locations.map {
            databaseComponent.plus(TownModule(it.first.townTerytId, it.first.town.id)).plus(SenderModule(it.second))
        }
        syncActions.forEach {
            val alarmStore = it.alarmStore()
            val repository = it.gokRepository()
            val schedules = repository.fetchSchedules()
            val revision = repository.revision()
            // Schedules with no dates are skipped, so their alarms are neither saved nor marked
            // synced.
            schedules.filter { schedule -> schedule.dates.isNotEmpty() }
                .map { schedule -> Pair(schedule.address, schedule.alarms) }
                .forEach { (address, alarms) ->
                    val activeAlarms = alarms.map { alarm -> alarm.copy(synced = alarmStore.sync(address, alarm.key)) }
                        .filter { alarm -> alarm.active }
                    repository.saveAlarms(address, activeAlarms)
                    // The revision is recorded for an address only after its active alarms are
                    // saved.
                    alarmStore.sync(address, revision)
                }
        }
        // Closed only after all pairs run, since every scoped component shares this instance.
        realm.close()
    }

    private fun clearLocalData(appComponent: ApplicationComponent) {
        appComponent.localData().clear()
    }


    companion object {
    }
}
