/*
 * Lists in-app notifications from NotificationItem rows. bind picks the title and icon from the
 * notification's type, weights the title by read state and shows the time. setData swaps the list
 * and redraws; a tap passes the whole item to the handler set by itemClick.
 */
package pl.norratix.gminformix.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmInAppNotification
import unnamed.NotificationItem
import unnamed.formatTimeDiff

/**
 * The app's notifications: what happened (answer, poll, alarm, warning, message), from which sender,
 * how long ago; unread ones in bold.
 */
class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.Holder>() {

    private var items: List<NotificationItem> = emptyList()
    private var onItemClick: (NotificationItem) -> Unit = {}

    fun itemClick(action: (NotificationItem) -> Unit) {
        onItemClick = action
    }

    fun setData(items: List<NotificationItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.notification_icon)
        private val title: TextView = view.findViewById(R.id.notification_title)
        private val sender: TextView = view.findViewById(R.id.notification_sender)
        private val time: TextView = view.findViewById(R.id.notification_time)

        fun bind(item: NotificationItem) {
            val notification = item.notification
            // The kinds as RealmInAppNotification numbers them: 1 answer, 2 poll, 3 alarm, 4 warning.
            title.setText(when (notification.type) {
                // Any other type falls back to the plain message title.
                RealmInAppNotification.TYPE_ANSWER -> R.string.notification_answer
                RealmInAppNotification.TYPE_POLL -> R.string.notification_poll
                RealmInAppNotification.TYPE_ALARM -> R.string.notification_alarm
                RealmInAppNotification.TYPE_WARNING -> R.string.notification_warning
                else -> R.string.notification_message
            })
            // Alarms and warnings keep their own icons whatever their read state; every other type
            // shows a read or unread message icon.
            icon.setImageResource(when (notification.type) {
                RealmInAppNotification.TYPE_ALARM -> R.drawable.alert
                RealmInAppNotification.TYPE_WARNING -> R.drawable.stop
                else -> if (notification.isRead) R.drawable.old_message_background else R.drawable.new_message_background
            })
            // The typeface is set both ways because holders are reused; a read row must not stay
            // bold from an earlier unread one.
            title.setTypeface(null, if (notification.isRead) Typeface.NORMAL else Typeface.BOLD)
            // A null sender leaves the sender line empty.
            sender.text = item.sender?.name
            // Worked out once at bind, so the shown time stays as it was until the row is bound
            // again.
            time.text = formatTimeDiff(notification.timestamp, itemView.context).text
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
