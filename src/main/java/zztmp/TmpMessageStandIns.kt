// TEMPORARY (GOK branch only; delete this file when the branch that brings the real class in is merged): the messages helper's MessageCardViewHolder and touch-helper
// interfaces (left out here) so WasteMessagesAdapter compiles in this worktree.
package pl.norratix.gminformix.view.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gok.data.GokMessage

class MessageCardViewHolder(itemView: View, val wasteItemClick: (Int, GokMessage) -> Unit, val bookmarkClick: (String) -> Unit) :
    RecyclerView.ViewHolder(itemView) {
    fun bindWasteMessage(message: GokMessage, pendingRemoval: Boolean, undo: () -> Unit) {
        itemView.findViewById<TextView>(R.id.feed_message_content).text = message.title + ": " + message.content
        itemView.setOnClickListener { wasteItemClick(adapterPosition, message) }
    }
}
