/*
 * Copies each server Sender field by field into a new RealmSender and stamps it with the town id
 * the caller gives. Keyword strings, groups and each group's consent ids are wrapped in
 * RealmString, RealmSenderGroup and RealmLong objects inside fresh RealmLists.
 */
package pl.norratix.gminformix.domain.mapper.server

import io.realm.RealmList
import pl.norratix.gminformix.data.model.RealmLong
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmSenderGroup
import pl.norratix.gminformix.data.model.RealmString
import pl.norratix.gminformix.data.model.Sender

/**
 * Turns the server's senders of a town into the stored ones.
 */
object SenderMapper {
    /**
     * The output keeps the input order, and an empty list gives an empty list.
     */
    fun map(townId: Long, senders: List<Sender>): List<RealmSender> = senders.map { map(townId, it) }

    private fun map(townId: Long, sender: Sender) = RealmSender().apply {
        id = sender.id
        senderId = sender.senderId
        name = sender.name
        entityName = sender.entityName
        kind = sender.kind
        isActive = sender.isActive
        logoUrl = sender.logoUrl
        description = sender.description
        background = sender.background
        hasPromotion = sender.hasPromotion
        requiresExactAddress = sender.requiresExactAddress
        // this. targets the RealmSender property, because the bare name inside apply is the
        // function's townId parameter.
        this.townId = townId
        address = sender.address
        phone = sender.phone
        email = sender.email
        nip = sender.nip
        regon = sender.regon
        votes = sender.votes
        hasDualCommunication = sender.hasDualCommunication
        directCommunication = sender.directCommunication
        giosEnabled = sender.giosEnabled
        isCommercial = sender.isCommercial
        utilizeGsmNumber = sender.utilizeGsmNumber
        order = sender.order
        // A null keyword list becomes an empty RealmList, never null; keywords ["a", "b"] become
        // two RealmString objects.
        keywords = RealmList<RealmString>().apply { addAll(sender.keywords.orEmpty().map { RealmString(it) }) }
        groups = RealmList<RealmSenderGroup>().apply {
            addAll(sender.groups.orEmpty().map { group ->
                RealmSenderGroup().apply {
                    id = group.id
                    name = group.name
                    description = group.description
                    isHidden = group.isHidden
                    order = group.order
                    // Consents follow the same rule: a null list gives an empty one, and each Long
                    // is wrapped in its own RealmLong.
                    consents = RealmList<RealmLong>().apply { addAll(group.consents.orEmpty().map { RealmLong(it) }) }
                }
            })
        }
    }
}
