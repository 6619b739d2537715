/*
 * Backs the drop-down of street suggestions. setData swaps in a new list and redraws. getView
 * shows each street's name in a reused or newly inflated row. The filter returns the same list
 * whatever was typed, so the field only reads the suggestions and never narrows them.
 */
package pl.norratix.gminformix.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.Street

/**
 * The street suggestions under the street field: the streets the presenter found, unfiltered (the
 * server already searched by the typed text).
 */
class StreetAdapter(private val activity: Activity) : BaseAdapter(), Filterable {

    private var streets: List<Street> = emptyList()

    fun setData(data: List<Street>) {
        streets = data
        notifyDataSetChanged()
    }

    override fun getCount() = streets.size

    override fun getItem(position: Int): Street? = streets.getOrNull(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_street, parent, false)
        (view as TextView).text = getItem(position)?.name
        return view
    }

    override fun getFilter() = object : Filter() {
        // Whatever the constraint, even null or empty, the results are the whole current list;
        // with three streets, count is 3.
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = streets
            count = streets.size
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()

        // Puts the picked street's name in the field; a result that is not a Street becomes an
        // empty string.
        override fun convertResultToString(resultValue: Any?) = (resultValue as? Street)?.name.orEmpty()
    }
}
