/*
 * Lays out a town's senders as a grid: one tile per sender with its unread count, then an add tile
 * and a menu tile after the last sender. Positions below data.size are senders, data.size is the
 * add tile and data.size + 1 is the menu. Every handler does nothing until its setter is called.
 * updateSender swaps one sender in place and keeps its unread count.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.NotificationLevel
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import pl.norratix.gminformix.view.components.general.SenderLogoView

/**
 * Home's grid of a town's senders: a tile per sender (name, unread count, edit, notifications
 * off/on, delete), then the add tile and the menu tile.
 */
class SendersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These view types are known only here; getItemViewType derives them from the position.
         */
        private const val TYPE_SENDER = 0
        private const val TYPE_ADD = 1
        private const val TYPE_MENU = 2
    }

    /**
     * Each pair is a sender and its unread count. setData keeps the caller's list, so updateSender
     * writes into that same list.
     */
    private var data: MutableList<Pair<RealmSender, Long>> = mutableListOf()

    /**
     * The second argument is the row position, boxed as Any.
     */
    private var onItemClick: (RealmSender, Any) -> Unit = { _, _ -> }
    private var onEditClick: (RealmSender, Any) -> Unit = { _, _ -> }
    private var onDeleteClick: (RealmSender) -> Unit = {}
    private var onOffNotificationsClick: (RealmSender) -> Unit = {}
    private var onOnNotificationsClick: (RealmSender) -> Unit = {}
    private var onAddClick: () -> Unit = {}
    private var onOpenMenu: () -> Unit = {}

    fun itemClick(func: (RealmSender, Any) -> Unit) { onItemClick = func }
    fun editClick(func: (RealmSender, Any) -> Unit) { onEditClick = func }
    fun deleteClick(func: (RealmSender) -> Unit) { onDeleteClick = func }
    fun offNotificationsClick(func: (RealmSender) -> Unit) { onOffNotificationsClick = func }
    fun onNotificationsClick(func: (RealmSender) -> Unit) { onOnNotificationsClick = func }
    fun addClick(func: () -> Unit) { onAddClick = func }
    fun openMenu(func: () -> Unit) { onOpenMenu = func }

    /** With no senders the grid is empty, so the page shows its empty view instead. */
    fun setData(data: MutableList<Pair<RealmSender, Long>>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun updateSender(sender: RealmSender) {
        // Matched by senderId, so an edited copy of the sender replaces the stale one; when
        // nothing matches, nothing changes.
        val index = data.indexOfFirst { it.first.senderId == sender.senderId }
        if (index >= 0) {
            // The unread count stays; only the sender part is replaced, and just that tile is
            // redrawn.
            data[index] = sender to data[index].second
            notifyItemChanged(index)
        }
    }

    /**
     * The two action tiles only come with senders: 3 senders give 5 rows, and none give 0.
     */
    override fun getItemCount() = if (data.isEmpty()) 0 else data.size + 2

    /**
     * With 3 senders, positions 0 to 2 are senders, 3 is add and 4 is the menu.
     */
    override fun getItemViewType(position: Int) = when (position) {
        data.size -> TYPE_ADD
        data.size + 1 -> TYPE_MENU
        else -> TYPE_SENDER
    }

    class SenderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: SenderLogoView = view.findViewById(R.id.sender_logo)
        val name: TextView = view.findViewById(R.id.sender_name)
        val unread: TextView = view.findViewById(R.id.sender_unread)
        val edit: View = view.findViewById(R.id.sender_edit)
        val notifications: TextView = view.findViewById(R.id.sender_notifications)
        val delete: View = view.findViewById(R.id.sender_delete)
    }

    class ActionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.sender_action_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Add and menu share one layout and holder; bind tells them apart by position.
        return if (viewType == TYPE_SENDER) SenderHolder(inflater.inflate(R.layout.item_sender_tile, parent, false))
        else ActionHolder(inflater.inflate(R.layout.item_sender_action, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SenderHolder -> {
                val (sender, unread) = data[position]
                // A null name gives the logo an empty string.
                holder.logo.name = sender.name ?: ""
                holder.name.text = sender.name
                holder.unread.text = unread.toString()
                // The count text is set even at zero; the badge shows only above zero.
                if (unread > 0) holder.unread.show() else holder.unread.hide()
                val notificationsOn = NotificationLevel.fromInt(sender.notifications) != NotificationLevel.OFF
                // The label names the action a tap will take: with notifications on it offers to
                // turn them off, and the reverse.
                holder.notifications.setText(if (notificationsOn) R.string.sender_notifications_off else R.string.sender_notifications_on)
                holder.itemView.setOnClickListener { onItemClick(sender, position) }
                holder.edit.setOnClickListener { onEditClick(sender, position) }
                holder.delete.setOnClickListener { onDeleteClick(sender) }
                holder.notifications.setOnClickListener {
                    // The branch uses the state read at bind time, so the tile must be bound again
                    // after the level changes for the next tap to switch back.
                    if (notificationsOn) onOffNotificationsClick(sender) else onOnNotificationsClick(sender)
                }
            }
            is ActionHolder -> if (getItemViewType(position) == TYPE_ADD) {
                holder.label.setText(R.string.sender_add)
                holder.itemView.setOnClickListener { onAddClick() }
            } else {
                holder.label.setText(R.string.home_menu)
                holder.itemView.setOnClickListener { onOpenMenu() }
            }
        }
    }
}
