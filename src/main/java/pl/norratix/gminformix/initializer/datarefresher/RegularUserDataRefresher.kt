package pl.norratix.gminformix.initializer.datarefresher

import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.data.model.Sender
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.mapper.server.SenderMapper
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.traits.SendersHandler
import unnamed.SendersHandlerFactory
import java.util.concurrent.Executors

class RegularUserDataRefresher(private val api: Api) : DataRefresher, SendersHandler, AnkoLogger {

    private val sendersHandler = SendersHandlerFactory.handler()

    lateinit var ids: List<TownIds>

    override suspend fun refresh(scope: CoroutineScope, ids: List<TownIds>, selectedPosition: Int) {
        // Kept for later reads. Reading it before the first refresh throws.
        this.ids = ids
        // Always four threads, however many towns are refreshed.
        val pool = Executors.newFixedThreadPool(4).asCoroutineDispatcher()

        // Every town is queued, not just the selection. refresh returns without waiting for the
        // task; the pool closes once it is done.
        scope.launch(pool, block = regularRefreshTask(this, ids)).invokeOnCompletion { pool.close() }
    }

    suspend fun refreshSender(terytId: String, townId: Long) {
        try {

            val senders = api.getSenders(terytId).await()

            // use closes the Realm even when the transaction fails. The update commits as one
            // transaction or not at all.
            val realm = Realm.getDefaultInstance()
            realm.use {
                // Stored senders are updated in place, so the groups the user chose stay chosen.
                it.executeTransaction { r -> updateExistingSenders(r, SenderMapper, townId, senders) }
            }
        } catch (e: Exception) {
            // Failures are ignored silently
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
