/*
 * Lists senders paired with the user's vote, if any. Each row shows the name, the vote count and a
 * check, and a tap reports the sender with the vote state it should move to. The adapter never
 * changes the check itself; a row shows the new state only after the caller passes fresh data to
 * setData.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmVote

/**
 * The senders to vote for, each with a check showing the user's vote; a tap turns the vote over.
 */
class VoteListAdapter : RecyclerView.Adapter<VoteListAdapter.ViewHolder>() {

    private var data: List<Pair<RealmSender, RealmVote?>> = emptyList()
    /**
     * Does nothing until onItemClick sets a callback, so taps before that are dropped.
     */
    private var onClick: (RealmSender, Boolean) -> Unit = { _, _ -> }

    fun setData(data: List<Pair<RealmSender, RealmVote?>>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun onItemClick(func: (RealmSender, Boolean) -> Unit) {
        onClick = func
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.vote_name)
        val votes: TextView = view.findViewById(R.id.vote_count)
        val check: CheckBox = view.findViewById(R.id.vote_check)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vote, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (sender, vote) = data[position]
        // A missing vote, or one whose voted is not true, counts as not voted.
        val voted = vote?.voted == true
        holder.name.text = sender.name
        // A null vote count shows as 0.
        holder.votes.text = holder.itemView.context.getString(R.string.vote_count, sender.votes ?: 0)
        holder.check.isChecked = voted
        // The box can't be clicked, so the whole row takes the tap and asks for the opposite of
        // the shown state: a checked row sends false, an unchecked one sends true.
        holder.check.isClickable = false
        holder.itemView.setOnClickListener { onClick(sender, !voted) }
    }
}
