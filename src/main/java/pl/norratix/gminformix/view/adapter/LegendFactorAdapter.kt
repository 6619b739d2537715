/*
 * Lists one factor's range for each legend level. Row i runs from the previous limit up to
 * limits[i], and a row past the last limit shows only its lower bound.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.Factor
import pl.norratix.gminformix.data.LegendItem
import pl.norratix.gminformix.utils.extensions.getColorCompat

/**
 * The six levels of one factor: each level's colour and name with the range of values (µg/m³) it
 * takes, the last one open-ended.
 */
class LegendFactorAdapter(private val factor: Factor) : RecyclerView.Adapter<LegendFactorAdapter.ViewHolder>() {

    private val items = LegendItem.all

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val color: View = view.findViewById(R.id.legend_factor_color)
        val label: TextView = view.findViewById(R.id.legend_factor_label)
        val range: TextView = view.findViewById(R.id.legend_factor_range)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_legend_factor, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        // item.color is a colour resource, resolved through getColorCompat, unlike the plain
        // colour values the station rows use.
        holder.color.setBackgroundColor(context.getColorCompat(item.color))
        holder.label.setText(item.labelRes)
        // factor.limits must hold no more than one entry fewer than there are levels, or
        // limits[position - 1] goes out of range. With limits 20, 50, 80, 110, 150, row 0 shows 0
        // to 20, row 2 shows 50 to 80 and row 5 shows above 150.
        val from = if (position == 0) 0 else factor.limits[position - 1]
        holder.range.text = if (position < factor.limits.size) {
            context.getString(R.string.legend_range, from, factor.limits[position])
        } else {
            context.getString(R.string.legend_range_above, from)
        }
    }
}
