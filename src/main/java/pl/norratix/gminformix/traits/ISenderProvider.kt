/*
 * Realm queries over RealmSender behind SenderProvider: a town's senders, or one sender by id,
 * with or without its town.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmSender

class ISenderProvider : SenderProvider {
   override fun getSendersByTown(realm: Realm, townId: Long): RealmResults<RealmSender> =
      realm.where<RealmSender>().equalTo("townId", townId).findAll()

   override fun findSenders(realm: Realm, townId: Long): List<RealmSender> = getSendersByTown(realm, townId)

   override fun findSender(realm: Realm, senderId: String): RealmSender? =
      realm.where<RealmSender>().equalTo("senderId", senderId).findFirst()

   /**
    * The townId selects the sender's row for that town; the overload without it returns whichever
    * matching row comes first.
    */
   override fun findSender(realm: Realm, townId: Long, senderId: String): RealmSender? =
      realm.where<RealmSender>().equalTo("townId", townId).equalTo("senderId", senderId).findFirst()
}
