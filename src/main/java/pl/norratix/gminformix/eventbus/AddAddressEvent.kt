/*
 * Event carrying a location registration response together with town and street ids.
 */
package pl.norratix.gminformix.eventbus

import pl.norratix.gminformix.data.model.LocationRegisterResponse

class AddAddressEvent(
    val response: LocationRegisterResponse,
    val townId: Long,
    val streetId: String
) : Event()
