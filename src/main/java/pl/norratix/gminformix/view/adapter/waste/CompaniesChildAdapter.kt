/*
 * Lists the kinds of waste a company collects, one plain row for each entry of company.waste; the
 * list is fixed at construction.
 */
package pl.norratix.gminformix.view.adapter.waste

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import unnamed.CompanyItem

/**
 * The kinds of waste a company collects, a row each.
 */
class CompaniesChildAdapter(private val company: CompanyItem) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = company.waste.size

    /**
     * An anonymous holder is enough, since the bind step only casts itemView, so
     * item_waste_collected must inflate to a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_waste_collected, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = company.waste[position]
    }
}
