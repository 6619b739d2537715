/*
 * Lists the stations of an air-quality sender from a list that can be replaced. Each row gets a
 * colour strip, the station's name and its level's label. Taps go to the handler set through
 * itemClick, which does nothing until it is set.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.AirQualityGeneralItem
import pl.norratix.gminformix.data.LegendItem

/**
 * An air-quality sender's stations: each one's name with its level's colour and name; a tap hands
 * the station on.
 */
class AirQualityStationAdapter : RecyclerView.Adapter<AirQualityStationAdapter.ViewHolder>() {

    private var data: List<AirQualityGeneralItem> = emptyList()
    private var onClick: (AirQualityGeneralItem) -> Unit = {}

    fun setData(data: List<AirQualityGeneralItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun itemClick(func: (AirQualityGeneralItem) -> Unit) {
        onClick = func
    }

    /**
     * Views of item_aq_station, found once per holder so that binding does no lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val status: View = view.findViewById(R.id.station_status)
        val name: TextView = view.findViewById(R.id.station_name)
        val state: TextView = view.findViewById(R.id.station_state)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_aq_station, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val station = data[position]
        // statusColor is used as a colour value as it stands, not as a resource id.
        holder.status.setBackgroundColor(station.statusColor)
        holder.name.text = station.name
        // The label comes from the legend entry for the station's level, so station rows and the
        // legend use the same names.
        holder.state.setText(LegendItem.forLevel(station.level).labelRes)
        holder.itemView.setOnClickListener { onClick(station) }
    }
}
