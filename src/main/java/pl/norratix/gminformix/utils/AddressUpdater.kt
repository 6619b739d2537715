/*
 * Stores each address from an AddAddressEvent under a subscription that resume opens and pause
 * closes, so calls should alternate. Each event runs its own transaction on the Realm passed in.
 * Without a matching stored location, the event is ignored.
 */
package pl.norratix.gminformix.utils

import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmLogicalLocation
import pl.norratix.gminformix.eventbus.AddAddressEvent
import rx.Subscription
import unnamed.RxBus

/**
 * While the app is in front, stores each address the server registers (AddAddressEvent) as a logical
 * location of its town.
 */
class AddressUpdater(private val realm: Realm) {

    private var subscription: Subscription? = null

    fun resume() {
        subscription = RxBus.busSubject.ofType(AddAddressEvent::class.java).subscribe { store(it) }
    }

    fun pause() {
        subscription?.unsubscribe()
        // Cleared so that a later pause does nothing.
        subscription = null
    }

    private fun store(event: AddAddressEvent) = realm.executeTransaction { r ->
        val location = r.where<RealmLocation>().equalTo("town.id", event.townId).findFirst() ?: return@executeTransaction
        val response = event.response
        // Removing the same id first means a resent address replaces its entry instead of being
        // added twice.
        location.logicalLocations.removeAll { it.id == response.id }
        location.logicalLocations.add(RealmLogicalLocation().apply {
            id = response.id
            townId = response.townId
            // streetId comes from the event and the remaining fields from the server response.
            streetId = event.streetId
            street = response.street
            number = response.number
            communityId = response.communityId
            voivodeshipId = response.voivodeshipId
            poviatId = response.poviatId
            mainLocationId = response.mainLocationId
            communityKind = response.communityKind
        })
    }
}
