/*
 * Shows a fixed list of senders narrowed by a text filter. applyFilter rebuilds the shown list
 * from the full one each time, so filters never stack.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmSender

/** A town's senders in the senders settings, those whose name holds the filter's text; a tap picks one. */
class EditSenderPageAdapter(private val senders: List<RealmSender>) : RecyclerView.Adapter<EditSenderPageAdapter.Holder>() {

    /**
     * Starts as the full list, so every sender shows before the first filter.
     */
    private var shown: List<RealmSender> = senders
    private var onClick: (RealmSender) -> Unit = {}

    fun itemClick(listener: (RealmSender) -> Unit) {
        onClick = listener
    }

    fun applyFilter(filter: CharSequence) {
        // The filter is trimmed and matched ignoring case. A blank filter matches every sender,
        // and a null name matches only a blank filter. For example, " sch " keeps "School".
        shown = senders.filter { it.name.orEmpty().contains(filter.trim(), ignoreCase = true) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_sender, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val sender = shown[position]
        holder.name.text = sender.name
        holder.itemView.setOnClickListener { onClick(sender) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.edit_sender_name)
    }
}
