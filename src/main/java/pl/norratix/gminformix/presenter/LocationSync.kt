/*
 * For each given location, takes the unread count from MessagesHandler and stores it in
 * HomeDataSource's counter, keyed by town id; the factory only builds the use case from its
 * Params.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.traits.MessagesHandler
import unnamed.HomeDataSource

/**
 * Counts each location's unread messages for the side menu; runs on the caller's thread with a
 * Realm of its own.
 */
class LocationSyncUseCase(private val params: Params) {

    class Params(val messagesHandler: MessagesHandler, val locations: List<RealmLocation>)

    suspend fun execute() {
        /**
         * use closes the instance on return or on exception, so nothing read from it may outlive
         * this block.
         */
        Realm.getDefaultInstance().use { realm ->
            params.locations.forEach {
                HomeDataSource.saveCounter(it.town.id, params.messagesHandler.getUnreadMessagesCount(realm, it.town.id))
            }
        }
    }
}

object LocationSyncFactory {
    fun makeLocationSyncTask(params: LocationSyncUseCase.Params) = LocationSyncUseCase(params)
}
