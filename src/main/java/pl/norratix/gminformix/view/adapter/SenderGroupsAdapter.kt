/*
 * Shows a sender's visible groups as rows with a checkbox and an info button that opens the
 * group's description. The list selection holds the ids of selected groups and expanded holds the
 * positions whose description panel is open. Each tap changes these lists and then calls
 * notifyDataSetChanged, so rows are redrawn from them. The three lateinit callbacks must be
 * registered before the matching action happens: descriptionOpen before an info tap,
 * selectionCounterChanged before a checkbox tap, and updateStatus before select.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.norratix.gminformix.data.model.RealmLong
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmSenderGroup

import norratix.groups_only.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import pl.norratix.gminformix.utils.extensions.getColorCompat as compatColor
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.isVisible
import pl.norratix.gminformix.utils.extensions.show
import unnamed.ConsentChecker
import unnamed.animateCollapse
import unnamed.animateExpand
import unnamed.context

class SenderGroupsAdapter(val sender: RealmSender?) : RecyclerView.Adapter<SenderGroupsAdapter.ViewHolder>() {
    /**
     * Filled from all of the sender's groups marked isSelected, not only the visible ones; an id
     * that is null throws here, and a null sender gives an empty list.
     */
    val selection = sender?.groups?.filter { it.isSelected }?.map { it.id!! }?.toMutableList() ?: mutableListOf()
    /**
     * Holds adapter positions, not group ids, so the open state belongs to a row position rather
     * than to a group.
     */
    private val expanded = mutableListOf<Int>()

    private lateinit var onOpenDescription: () -> Unit
    private lateinit var onSelectionCounterChanged: (RealmSenderGroup, Int, Int) -> Unit
    private lateinit var updateStatus: (Int, Int) -> Unit

    fun selectionCounterChanged(func: (RealmSenderGroup, Int, Int) -> Unit) {
        onSelectionCounterChanged = func
    }

    fun updateStatus(func: (Int, Int) -> Unit) {
        updateStatus = func
    }

    fun descriptionOpen(func: () -> Unit) {
        onOpenDescription = func
    }

    fun select(group: RealmSenderGroup) {
        selection.add(group.id!!)
        // The counts come from selection and from all groups, not visibleGroups; for example, 3
        // selected out of 10 groups reports (3, 10).
        updateStatus(selection.size, sender?.groups?.size ?: 0)
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkbox: CheckedTextView by lazy { itemView.findViewById<CheckedTextView>(R.id.group_checkbox) }
        private val infoButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.group_info_button) }
        private val expandable: View by lazy { itemView.findViewById<View>(R.id.group_expandable) }
        private val desc: TextView by lazy { itemView.findViewById<TextView>(R.id.group_desc) }
        private val infoBg: View by lazy { itemView.findViewById<View>(R.id.group_info_button_bg) }

        /**
         * Read from the panel's visibility, not from the expanded list.
         */
        private val isExpanded: Boolean
            get() = expandable.isVisible()

        fun bind(group: RealmSenderGroup?, position: Int) {
            if (null === group) {
                return
            }

            checkbox.text = group.name
            checkbox.textColor = if (selection.contains(group.id)) context.compatColor(R.color.text_selected) else context.compatColor(R.color.text_dark)
            checkbox.isChecked = selection.contains(group.id)

            desc.text = group.description
            // The listener is set again on every bind, so it uses the position from the latest
            // bind.
            infoButton.onClick {
                when (isExpanded) {
                    true -> collapse(position)
                    false -> {
                        onOpenDescription()
                        expand(position)
                    }
                }
            }
            when {
                // The order of these cases matters: an empty description makes the row inactive
                // even when its position is in expanded.
                group.description.isNullOrEmpty() -> initAsInactive()
                expanded.contains(position) -> initAsExpanded()
                else -> initAsCollapsed()
            }
            checkbox.onClick {
                val isComplete = ConsentChecker.isGranted(group.consents.map(RealmLong::value).map(Long::toInt))
                val isCommercial = group.isCommercial
                val isSelected = selection.contains(group.id)

                // A commercial group can only be selected when the consent check passes; deselecting is always allowed
                when {
                    ((isCommercial and isComplete) or (isCommercial.not() or isSelected)) -> when (isSelected) {
                        true -> {
                            selection.remove(group.id)
                        }
                        false -> {
                            selection.add(group.id!!)
                        }
                    }
                }

                // Runs after every tap, including one that changed nothing, and reports the total
                // of all groups.
                onSelectionCounterChanged(group, selection.size, sender?.groups?.size ?: 0)
                notifyDataSetChanged()
            }
        }

        fun collapse(position: Int) {
            expanded.remove(position)
            // The panel is hidden only when the 500 ms collapse animation finishes.
            expandable.animateCollapse(500L) { expandable.hide() }
            // Turns the arrow back from 180 to 0 degrees, undoing the turn made by expand or
            // initAsExpanded.
            rotateArrow(180f, 0f)
            infoBg.backgroundColor = context.compatColor(R.color.groups_arrow_bg)
        }

        fun expand(position: Int) {
            expanded.add(position)
            expandable.animateExpand(500L) { expandable.show() }
            rotateArrow(0f, 180f)
            infoBg.backgroundColor = context.compatColor(R.color.groups_arrow_bg_active)
        }

        fun initAsCollapsed() {
            expandable.hide()
            infoButton.isEnabled = true
            infoButton.setImageResource(R.drawable.arrow_down_drop)
            infoBg.backgroundColor = context.compatColor(R.color.groups_arrow_bg)
        }

        fun initAsExpanded() {
            expandable.show()
            infoButton.isEnabled = true
            infoButton.setImageResource(R.drawable.arrow_down_drop)
            // Zero duration makes a rebound expanded row show the turned arrow at once, with no
            // animation.
            rotateArrow(0f, 180f, 0L)
            infoBg.backgroundColor = context.compatColor(R.color.groups_arrow_bg_active)
        }

        fun initAsInactive() {
            expandable.hide()
            infoButton.isEnabled = false
            infoButton.setImageResource(R.drawable.arrow_down_off)
            infoBg.backgroundColor = context.compatColor(R.color.groups_arrow_bg)
        }

        fun rotateArrow(from: Float, to: Float, duration: Long = 250L) {
            val rotate = RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
            rotate.duration = duration
            // Keeps the final angle after the animation ends, because without it the arrow would
            // go back to its original position.
            rotate.fillAfter = true
            infoButton.startAnimation(rotate)
        }
    }

    override fun getItemCount(): Int {
        // Counts only visibleGroups, while the counters passed to the callbacks use all groups.
        return sender?.visibleGroups?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = sender?.visibleGroups?.get(position)
        holder.bind(group, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false))
    }


}
