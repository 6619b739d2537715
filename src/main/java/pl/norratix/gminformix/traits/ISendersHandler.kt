/*
 * Keeps a town's stored senders in a Realm in step with a sender list from the server.
 * insertSenders writes the mapped list as is, while updateExistingSenders sorts stored and
 * incoming sender ids into deleted, new and kept sets and handles them in that order. Removing a
 * sender deletes its town-only messages, detaches shared messages from the town, and then deletes
 * the sender rows and their in-app notifications. Messages count as shared when more than one
 * stored sender row with the same senderId has a selected group. Every public method returns at
 * once on a closed Realm, and none opens a transaction itself.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.RealmList
import io.realm.kotlin.where
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmLong
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmString
import pl.norratix.gminformix.data.model.Sender
import pl.norratix.gminformix.domain.mapper.server.SenderMapper
import unnamed.SenderCommand
import unnamed.UnsubscribeSender

class ISendersHandler : SendersHandler, AnkoLogger
{
   // Upserts the mapped senders; stored senders that are missing from data are left untouched.
   override fun insertSenders(realm: Realm, townId: Long, data: List<Sender>) {
      if (realm.isClosed) return
      
      val senders = SenderMapper.map(townId, data)
      realm.insertOrUpdate(senders)
   }
   
   override fun updateExistingSenders(realm: Realm, mapper: SenderMapper, townId: Long, data: List<Sender>) {
      if (realm.isClosed) return
   
      // Entries without an id or name are dropped before mapping, so a stored sender with such an
      // id ends up in the deleted set.
      val parsedData = data.filter { it.id != null && it.name != null }
      
      val realmSenders = realm.where<RealmSender>().equalTo("townId", townId).findAll()
      val existingIds = realmSenders.map { it.senderId }.filterNotNull()
   
      val sendersToUpdate = mapper.map(townId, parsedData)
      // The !! assumes the mapper gives every kept entry a non-null senderId; a null here throws.
      val upToDateIds = sendersToUpdate.map { it.senderId!! }
   
      // Example: stored {a, b}, incoming {b, c} gives kept {b}, deleted {a}, new {c}. existingIds
      // only covers this town, so "new" means new to this town.
      val stuckIds = existingIds.intersect(upToDateIds)
      val deletedIds = existingIds.subtract(upToDateIds)
      val newIds = upToDateIds.subtract(existingIds)
      
      removeDeletedSenders(realm, deletedIds, townId)
      addNewSenders(realm, sendersToUpdate, newIds)
      updateSenders(realm, sendersToUpdate, stuckIds, townId)
   }
   
   /**
    * Unsubscribes the sender in the given town by executing the unsubscribe command.
    */
   override fun removeSender(realm: Realm, townId: Long, senderId: String) {
      if (realm.isClosed) return
   
      // The shared state and the ids of shared messages are worked out here and passed into the
      // unsubscribe command.
      val hasSharedMessages = hasSharedMessages(senderId, realm)
      
      SenderCommand.UNSUBSCRIBE_SENDER.execute(
         realm,
         UnsubscribeSender(
            townId,
            senderId,
            hasSharedMessages,
            sharedMessagesIds(senderId, hasSharedMessages, realm)
         )
      )
   }
   
   private fun removeDeletedSenders(realm: Realm, ids: Set<String>, townId: Long) {
      if (ids.isNullOrEmpty()) return
      
      for (id in ids)
      {
         // Shared ids are collected before removeSenderMessages deletes this sender's town-only
         // messages.
         val hasSharedMessages = hasSharedMessages(id, realm)
         val sharedMessagesIds = sharedMessagesIds(id, hasSharedMessages, realm)
         
         removeSenderMessages(realm, townId, id)
         updateRemovedMessages(townId, sharedMessagesIds, realm)
      }
   
      // Sender rows go last because hasSharedMessages counts RealmSender rows; deleting them first
      // would lower that count and change which messages are treated as shared.
      removeSendersFromTown(townId, ids, realm)
      removeSendersInAppNotifications(ids, realm)
   }
   
   private fun updateSenders(realm: Realm, updatedSenders: List<RealmSender>, toUpdateIds: Set<String?>, townId: Long) {
      if (toUpdateIds.isNullOrEmpty()) return
      // Only this town's rows are fetched. The first{} below cannot miss, because every kept id
      // comes from the mapped list.
      val realmSendersToUpdate = realm.where<RealmSender>().equalTo("townId", townId).`in`("senderId", toUpdateIds.toTypedArray()).findAll()
      for (realmSenderToUpdate in realmSendersToUpdate)
      {
         val upToDate = updatedSenders.first { it.senderId == realmSenderToUpdate.senderId }
         
         realmSenderToUpdate.name = upToDate.name
         realmSenderToUpdate.logoUrl = upToDate.logoUrl
         realmSenderToUpdate.background = upToDate.background
         realmSenderToUpdate.description = upToDate.description
         realmSenderToUpdate.directCommunication = upToDate.directCommunication
         realmSenderToUpdate.requiresExactAddress = upToDate.requiresExactAddress
         realmSenderToUpdate.utilizeGsmNumber = upToDate.utilizeGsmNumber
         realmSenderToUpdate.townId = upToDate.townId
         realmSenderToUpdate.order = upToDate.order
         realmSenderToUpdate.hasDualCommunication = upToDate.hasDualCommunication
         realmSenderToUpdate.isActive = upToDate.isActive
         realmSenderToUpdate.votes = upToDate.votes
         realmSenderToUpdate.giosEnabled = upToDate.giosEnabled
         realmSenderToUpdate.kind = upToDate.kind
         realmSenderToUpdate.email = upToDate.email
         realmSenderToUpdate.entityName = upToDate.entityName
         realmSenderToUpdate.nip = upToDate.nip
         realmSenderToUpdate.regon = upToDate.regon
         realmSenderToUpdate.phone = upToDate.phone
         realmSenderToUpdate.address = upToDate.address
         
         // Keywords are compared by value so unchanged entries stay in place. Example: stored [x,
         // y], incoming [y, z] adds z and removes x.
         val existingKeywords = realmSenderToUpdate.keywords.map { it.value }
         val upToDateKeywords = upToDate.keywords.map { it.value }
         val deletedKeywords = existingKeywords.subtract(upToDateKeywords)
         val addedKeywords = upToDateKeywords.subtract(existingKeywords)
         
         realmSenderToUpdate.keywords.addAll(addedKeywords.map { RealmString(it) })
         realmSenderToUpdate.keywords.removeAll { it.value in deletedKeywords }
         
         val existingGroupsIds = realmSenderToUpdate.groups.map { it.id }
         val upToDateGroupsIds = upToDate.groups.map { it.id }
         
         val deletedGroupsIds = existingGroupsIds.subtract(upToDateGroupsIds)
         val addedGroupIds = upToDateGroupsIds.subtract(existingGroupsIds)
         val stuckGroupsIds = upToDateGroupsIds.intersect(existingGroupsIds)
         
         // Only groups present on both sides get their fields and consents refreshed; deleted
         // groups are handled below and added ones at the end.
         for (existingGroup in realmSenderToUpdate.groups)
         {
            if (stuckGroupsIds.contains(existingGroup.id))
            {
               val upToDateGroup = upToDate.groups.first { it.id == existingGroup.id }
               
               existingGroup.name = upToDateGroup.name
               existingGroup.isHidden = upToDateGroup.isHidden
               existingGroup.description = upToDateGroup.description
               existingGroup.order = upToDateGroup.order
   
               val existingConsentsIds = existingGroup.consents.map { it.value }
               val upToDateConsentsIds = upToDateGroup.consents.map { it.value }
               val deletedConsentsIds = existingConsentsIds.subtract(upToDateConsentsIds)
               val addedConsentsIds = upToDateConsentsIds.subtract(existingConsentsIds)
   
               existingGroup.consents.addAll(addedConsentsIds.map { RealmLong(it) })
               existingGroup.consents.removeAll { it.value in deletedConsentsIds }
            }
         }
         
         if (deletedGroupsIds.isNotEmpty())
         {
            val removedGroupsSelections = realmSenderToUpdate.groups.where().`in`("id", deletedGroupsIds.toTypedArray()).findAll()
            // Example: selectedCount 3 with two deleted groups, one of them selected, drops to 2,
            // and hasSelected stays true.
            val removedSelectedCount = removedGroupsSelections.where().equalTo("isSelected", true).count().toInt()
         
            realmSenderToUpdate.selectedCount -= removedSelectedCount
            realmSenderToUpdate.hasSelected = (realmSenderToUpdate.selectedCount > 0)
         
            // This deletes the group objects themselves from the Realm, not just their links from
            // the sender.
            removedGroupsSelections.deleteAllFromRealm()
         }

         // Added groups are the mapper's objects, appended after the deletions.
         realmSenderToUpdate.groups.addAll(upToDate.groups.filter { addedGroupIds.contains(it.id) })
      }
   }
   
   private fun updateRemovedMessages(townId: Long, messagesId: List<String?>, realm: Realm) {
      if (messagesId.isNullOrEmpty()) return
      val messages = realm.where<RealmMessage>().`in`("id", messagesId.toTypedArray()).findAll()
      for (message in messages)
      {
         // townCount is lowered by one but never below 0, and townIds is rebuilt without this
         // town.
         message.townCount = if (message.townCount > 0) message.townCount - 1 else 0
         val newTownIdCollection = (message.townIds?.map { it.value }?.subtract(listOf(townId)) ?: emptyList())
         val newTownIds = RealmList<RealmLong>()
         newTownIds.addAll(newTownIdCollection.map { RealmLong(it) })
         message.townIds = newTownIds
      }
   }
   
   private fun removeSendersFromTown(townId: Long, toDeleteIds: Set<String?>, realm: Realm) {
      // Deletes only this town's rows for the given ids; rows with the same senderId in other
      // towns stay.
      val senders = realm.where<RealmSender>().equalTo("townId", townId).`in`("senderId", toDeleteIds.toTypedArray()).findAll()
      senders.deleteAllFromRealm()
   }
   
   private fun removeSendersInAppNotifications(sendersId: Collection<String?>, realm: Realm) {
      // Notifications are matched by senderId alone, so they are removed for every town.
      val notifications = realm.where<RealmInAppNotification>().`in`("senderId", sendersId.toTypedArray()).findAll()
      notifications.deleteAllFromRealm()
   }
   
   private fun addNewSenders(realm: Realm, updatedSenders: List<RealmSender>, toAddIds: Set<String?>) {
      // Plain insert rather than upsert, since these ids had no row in this town.
      val newSenders = updatedSenders.filter { toAddIds.contains(it.senderId) }
      if (newSenders.isNotEmpty())
      {
         realm.insert(newSenders)
      }
   }
   
   private fun removeSenderMessages(realm: Realm, townId: Long, senderId: String) {
      // When messages are shared, only those tied to this town alone (townCount 1 and townIds
      // holding townId) are deleted, so other towns keep theirs. Otherwise every message of the
      // sender is deleted, whatever its town.
      val messagesFeatch = when (hasSharedMessages(senderId, realm)) {
         true  -> realm.where<RealmMessage>().equalTo("senderId", senderId)
                       .equalTo("townCount", 1)
                       .equalTo("townIds.value", townId)
         false -> realm.where<RealmMessage>().equalTo("senderId", senderId)
      }
      
      messagesFeatch.findAll().deleteAllFromRealm()
   }
   
   private fun sharedMessagesIds(senderId: String, hasSharedMessages: Boolean, realm: Realm): List<String?> {
      return when (hasSharedMessages) {
         // These are the sender's messages that survive removeSenderMessages (townCount above 1 or
         // 0); callers detach this town from them. With no sharing the list is empty, so no
         // message counts change.
         true ->
            realm.where<RealmMessage>().equalTo("senderId", senderId)
                 .beginGroup()
                 .greaterThan("townCount", 1)
                 .or()
                 .equalTo("townCount", 0)
                 .endGroup()
                 .findAll()
                 .map { it.id }
         false -> emptyList()
      }
   }
   
   /**
    * Returns whether there is more than one sender with given senderId that has at least one selected group
    */
   private fun hasSharedMessages(senderId: String, realm: Realm): Boolean {
      // The count spans all towns. Example: the same senderId selected in two towns gives 2, so
      // messages are shared.
      val sendersCount = realm.where<RealmSender>().equalTo("senderId", senderId).greaterThan("selectedCount", 0).count()
      return sendersCount > 1
   }
}
