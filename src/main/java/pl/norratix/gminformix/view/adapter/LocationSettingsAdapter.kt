/*
 * Builds each town's settings card: its name, its info and one row for each logical location with
 * a street or a number, added by hand into a LinearLayout. The remove and add buttons get
 * SettingsTownsClickListener wrappers. Each wrapper carries the location, its position and this
 * adapter; removal also carries the address index, the full address list and the id of the address
 * container.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmLogicalLocation
import pl.norratix.gminformix.navigation.SettingsTownsClickListener

/**
 * The user's towns in the towns settings, each with its addresses (those with a street or number),
 * a remove button per address and an add-address button.
 */
class LocationSettingsAdapter : RecyclerView.Adapter<LocationSettingsAdapter.Holder>() {

    var onAddAddressClick: (RealmLocation) -> Unit = {}
    var onRemoveAddressClick: (RealmLocation, RealmLogicalLocation) -> Unit = { _, _ -> }

    private var locations: List<RealmLocation> = emptyList()

    fun setData(locations: List<RealmLocation>) {
        this.locations = locations
        notifyDataSetChanged()
    }

    override fun getItemCount() = locations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_location_settings, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val location = locations[position]
        holder.name.text = location.town.name
        holder.info.text = location.town.info
        // Rows from an earlier bind are cleared first; holders are reused, so without this the
        // addresses of other towns would pile up.
        holder.addresses.removeAllViews()
        val addresses = location.logicalLocations
        addresses.forEachIndexed { index, address ->
            if (address.street == null && address.number == null) return@forEachIndexed
            val row = LayoutInflater.from(holder.itemView.context)
                .inflate(R.layout.item_location_address, holder.addresses, false)
            row.findViewById<TextView>(R.id.location_address_text).text =
                listOfNotNull(address.street, address.number).joinToString(" ")
            row.findViewById<View>(R.id.location_address_remove).setOnClickListener(SettingsTownsClickListener(
                RemoveAddressClick(position, location, index, addresses.size, addresses, this, R.id.location_settings_addresses)))
            holder.addresses.addView(row)
        }
        // Rebuilt on every bind, so the listener always carries this row's current location and
        // position.
        holder.addAddress.setOnClickListener(SettingsTownsClickListener(AddAddressClick(location, this, position)))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.location_settings_name)
        val info: TextView = view.findViewById(R.id.location_settings_info)
        val addresses: LinearLayout = view.findViewById(R.id.location_settings_addresses)
        val addAddress: View = view.findViewById(R.id.location_settings_add_address)
    }
}
