package pl.norratix.gminformix.initializer.datarefresher

import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import pl.norratix.gminformix.data.model.Sender
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.mapper.server.SenderMapper
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.traits.SendersHandler
import unnamed.SendersHandlerFactory
import java.util.concurrent.Executors

class HardcoreUserDataRefresher(private val api: Api) : DataRefresher, SendersHandler, AnkoLogger {

    private val sendersHandler = SendersHandlerFactory.handler()

    var itemsToUpdate = 0

    override suspend fun refresh(scope: CoroutineScope, ids: List<TownIds>, selectedPosition: Int) {
        // Refresh only the selected town and its direct neighbours
        val partitionedIds = try {
            // Window of up to three towns around the selection. With 5 ids, position 2 gives
            // indices 1–3 and position 4 gives 3–4.
            when (selectedPosition) {
                0 -> ids.subList(0, minOf(2, ids.size))
                ids.size-1 -> ids.subList(ids.size-2, ids.size)
                else -> ids.subList(selectedPosition-1, selectedPosition + 2)
            }
                        } catch (e: Throwable) {
            // A position outside the list makes subList throw, so fall back to the first two
            // towns (the only one when there is one).
            ids.subList(0, minOf(2, ids.size))
        }

        itemsToUpdate = partitionedIds.size

        // Thread count follows the window size of 1 to 3, capped at 4.
        val pool = Executors.newFixedThreadPool(minOf(4, itemsToUpdate)).asCoroutineDispatcher()
        // launch returns at once, so refresh does not wait for the task; the pool closes once it is
        // done.
        scope.launch(pool, block = hardcoreRefreshTask(this, partitionedIds)).invokeOnCompletion { pool.close() }
    }

    suspend fun refreshSender(terytId: String, townId: Long) {
        try {

            val senders = api.getSenders(terytId).await()

            val realm = Realm.getDefaultInstance()
            realm.use {
                // Stored senders are updated in place, so the groups the user chose stay chosen.
                it.executeTransaction { r -> updateExistingSenders(r, SenderMapper, townId, senders) }
            }
        } catch (e: Exception) {
            // Network and database errors are logged and never reach the caller.
            info { "refresh exception $e" }
        }
    }

    override fun removeSender(realm: Realm, townId: Long, senderId: String) {
        sendersHandler.removeSender(realm, townId, senderId)
    }

    override fun insertSenders(realm: Realm, townId: Long, data: List<Sender>) {
        sendersHandler.insertSenders(realm, townId, data)
    }

    override fun updateExistingSenders(realm: Realm, mapper: SenderMapper, townId: Long, data: List<Sender>) {
        sendersHandler.updateExistingSenders(realm, mapper, townId, data)
    }
}
