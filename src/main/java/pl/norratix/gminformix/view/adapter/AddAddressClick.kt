package pl.norratix.gminformix.view.adapter

import android.view.View
import pl.norratix.gminformix.data.model.RealmLocation

/** Click listener that passes the bound location to the adapter's add-address callback. */
class AddAddressClick(private val location: RealmLocation,
                      private val adapter: LocationSettingsAdapter,
                      private val index: Int) : (View?) -> Unit {

    /**
     * The clicked view is ignored; the location captured at construction is always what gets
     * passed, even after the row shows another one.
     */
    override fun invoke(dummy: View?) = adapter.onAddAddressClick.invoke(location)
}
