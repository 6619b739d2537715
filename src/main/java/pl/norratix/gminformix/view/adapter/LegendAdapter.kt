/*
 * Shows the air-quality legend from the fixed LegendItem.all list. There is no setData and no
 * click handling, so the rows never change after they are created.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.LegendItem

/**
 * The six air-quality levels, from very good to very bad: icon, name and what the level means.
 */
class LegendAdapter : RecyclerView.Adapter<LegendAdapter.ViewHolder>() {

    /**
     * Read once when the adapter is built; the count and the order of rows follow this list.
     */
    private val items = LegendItem.all

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.legend_item_icon)
        val label: TextView = view.findViewById(R.id.legend_item_label)
        val desc: TextView = view.findViewById(R.id.legend_item_desc)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_legend, parent, false))

    /**
     * Icon, label and description are all resource ids held by the item, set straight onto the
     * views.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.label.setText(item.labelRes)
        holder.desc.setText(item.desc)
    }
}
