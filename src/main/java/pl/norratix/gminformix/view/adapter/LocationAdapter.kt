/*
 * Lists the user's towns, each paired with its unread count. setData swaps the pairs and redraws,
 * and a tap passes the location to the handler set by itemClick.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show

/**
 * The side menu's towns, each with its unread count (hidden at 0); a tap selects the town.
 */
class LocationAdapter : RecyclerView.Adapter<LocationAdapter.ViewHolder>() {

    /**
     * Each pair is a location and its unread count.
     */
    private var data: List<Pair<RealmLocation, Long>> = emptyList()
    private var onClick: (RealmLocation) -> Unit = {}

    fun setData(data: List<Pair<RealmLocation, Long>>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun itemClick(func: (RealmLocation) -> Unit) {
        onClick = func
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.location_name)
        val counter: TextView = view.findViewById(R.id.location_counter)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_location, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (location, unread) = data[position]
        holder.name.text = location.town.name
        // The text is set even at zero, so the badge only needs showing when the count rises.
        holder.counter.text = unread.toString()
        // Only counts above zero show; zero or a negative value hides the badge.
        if (unread > 0) holder.counter.show() else holder.counter.hide()
        holder.itemView.setOnClickListener { onClick(location) }
    }
}
