/*
 * Lists towns in a RecyclerView. setData replaces the whole list and redraws every row, and each
 * row shows a town's name and info from item_town. A tap hands that row's Town to the callback
 * given at construction.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.Town

/** The towns a search found; a tap picks one. */
class TownListAdapter(private val onClick: (Town) -> Unit) : RecyclerView.Adapter<TownListAdapter.Holder>() {

    private var towns: List<Town> = emptyList()

    fun setData(towns: List<Town>) {
        this.towns = towns
        notifyDataSetChanged()
    }

    override fun getItemCount() = towns.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_town, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val town = towns[position]
        holder.name.text = town.name
        holder.info.text = town.info
        // The listener captures the Town bound here, so a recycled row reports the town it shows
        // now, not the one it first showed.
        holder.itemView.setOnClickListener { onClick(town) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.town_name)
        val info: TextView = view.findViewById(R.id.town_info)
    }
}
