/*
 * Shows a forecast's allergens from a list replaced through setData. Each row maps the allergen
 * name to its string resource. It turns the numeric level and change into labels from string
 * arrays, indexing only after clamping.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.AllergenItem
import pl.norratix.gminformix.data.model.Allergen
import pl.norratix.gminformix.utils.extensions.getColorCompat

/**
 * The allergens of a forecast: each one's name, its level (0 none .. 4 very high) in the level's
 * colour, and how it changes (1 falls, 2 stays, 3 rises; 0 unknown).
 */
class AllergenAdapter : RecyclerView.Adapter<AllergenAdapter.ViewHolder>() {

    private var data: List<AllergenItem> = emptyList()

    fun setData(data: List<AllergenItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.allergen_name)
        val level: TextView = view.findViewById(R.id.allergen_level)
        val change: TextView = view.findViewById(R.id.allergen_change)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_allergen, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val context = holder.itemView.context
        holder.name.setText(Allergen.valueOf(item.name).nameRes)
        // Levels outside 0..4 are clamped before indexing, so 7 shows as entry 4 and -1 as entry 0
        // instead of going out of range.
        holder.level.text = context.resources.getStringArray(R.array.allergy_levels)[item.value.coerceIn(0, 4)]
        // The same clamped index picks from LEVEL_COLORS, so a row's label and colour always
        // match; allergy_levels needs five entries.
        holder.level.setBackgroundColor(context.getColorCompat(LEVEL_COLORS[item.value.coerceIn(0, 4)]))
        // Change is clamped to 0..3, so allergy_changes needs four entries; a forecast of 5 shows
        // entry 3.
        holder.change.text = context.resources.getStringArray(R.array.allergy_changes)[item.forecast.coerceIn(0, 3)]
    }

    companion object {
        /**
         * Colour resources in level order, index 0 for none up to 4 for very high.
         */
        val LEVEL_COLORS = intArrayOf(R.color.allergy_none, R.color.allergy_low, R.color.allergy_medium,
            R.color.allergy_high, R.color.allergy_very_high)
    }
}
