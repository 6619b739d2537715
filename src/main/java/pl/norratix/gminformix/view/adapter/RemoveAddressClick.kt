package pl.norratix.gminformix.view.adapter

import android.view.View
import pl.norratix.gminformix.data.model.RealmLocation

/** Click listener that passes the location and its logical location at [index] to the adapter's remove-address callback. */
class RemoveAddressClick(private val position: Int,
                         private val location: RealmLocation,
                         private val index: Int,
                         private val count: Int,
                         private val logicalLocations: List<*>,
                         private val adapter: LocationSettingsAdapter,
                         private val group: Int) : (View?) -> Unit {

    /**
     * The logical location is read from the location only when clicked, so index must still be
     * within its current logical locations at that moment.
     */
    override fun invoke(dummy: View?) = adapter.onRemoveAddressClick.invoke(location, location.logicalLocations[index])
}
