/*
 * Declares inserting a town's senders, updating the existing ones through a SenderMapper, and
 * removing one by senderId, always within one townId.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import pl.norratix.gminformix.data.model.Sender
import pl.norratix.gminformix.domain.mapper.server.SenderMapper

/**
 * Writes a town's senders; callers hold the write transaction.
 */
interface SendersHandler {
    fun insertSenders(realm: Realm, townId: Long, data: List<Sender>)
    fun updateExistingSenders(realm: Realm, mapper: SenderMapper, townId: Long, data: List<Sender>)
    fun removeSender(realm: Realm, townId: Long, senderId: String)
}
