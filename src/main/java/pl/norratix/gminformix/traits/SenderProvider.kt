/*
 * Declares sender lookups, implemented by ISenderProvider: by town, or by sender id with or
 * without the town.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmResults
import pl.norratix.gminformix.data.model.RealmSender

/**
 * Reads the stored senders of a town.
 */
interface SenderProvider {
   fun getSendersByTown(realm: Realm, townId: Long): RealmResults<RealmSender>

   fun findSenders(realm: Realm, townId: Long): List<RealmSender>

   fun findSender(realm: Realm, senderId: String): RealmSender?

   fun findSender(realm: Realm, townId: Long, senderId: String): RealmSender?
}
