/*
 * Lists a town's conversations from InboxItem rows. setData swaps the list and redraws. A tap
 * passes the row's sender, not the row itself, to the handler set by itemClick.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.components.general.SenderLogoView
import unnamed.loadLogo

/**
 * The conversations of a town: sender, last message, its date; unread ones stand out.
 */
class InboxPageAdapter(private var items: List<InboxItem>) : RecyclerView.Adapter<InboxPageAdapter.Holder>() {

    /**
     * Does nothing until itemClick sets it.
     */
    private var onItemClick: (RealmSender) -> Unit = {}

    fun itemClick(action: (RealmSender) -> Unit) {
        onItemClick = action
    }

    fun setData(items: List<InboxItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_inbox, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val logo: SenderLogoView = view.findViewById(R.id.inbox_logo)
        private val name: TextView = view.findViewById(R.id.inbox_name)
        private val text: TextView = view.findViewById(R.id.inbox_text)
        private val time: TextView = view.findViewById(R.id.inbox_time)

        // The item supplies the preview text through txt, which needs the context, and the
        // resource for the time label's background.
        fun bind(item: InboxItem) {
            val logoUrl = item.logoUrl
            // With no logo url, or an empty one, the logo view gets the sender's name; otherwise
            // the logo loads from the url with the small placeholder.
            if (logoUrl.isNullOrEmpty()) logo.name = item.senderName else logo.loadLogo(logoUrl, R.drawable.placeholder_logo_small)
            name.text = item.senderName
            text.text = item.txt(itemView.context)
            time.text = item.time
            time.setBackgroundResource(item.background)
            // The listener is set on every bind, so a reused row always reports the sender it now
            // shows.
            itemView.setOnClickListener { onItemClick(item.sender) }
        }
    }
}
