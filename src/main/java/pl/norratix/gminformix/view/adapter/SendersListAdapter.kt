/*
 * Shows senders in a RecyclerView as a flat list of rows of three view types: plain senders, one
 * "Policja" label row, and the senders placed under that label. groupSenders turns a sender list
 * into that row list, and both assigning result and setting filter rebuild groupedData through it
 * and then refresh the whole list. Clicks are passed to callbacks registered with onItemClick and
 * onGroupLabelClick. shouldAnimate is shared between a label click and the next bind of a label
 * row, which rotates that row's arrow once.
 */
package pl.norratix.gminformix.view.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.properties.Delegates

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.view.components.general.SenderLogoView

import norratix.groups_only.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.listeners.onClick
import pl.norratix.gminformix.AndroidApplication.Companion.noGetter
import pl.norratix.gminformix.utils.extensions.getColorCompat as color
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import unnamed.context
import unnamed.inflate
import unnamed.load
import unnamed.rotate

class SendersListAdapter(senders: List<RealmSender>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_REGULAR = 0
        const val VIEW_TYPE_LABEL = 1
        const val VIEW_TYPE_GROUP_ITEM = 2
    }

    /**
     * Stays null until onItemClick is called, so clicks before then do nothing. The Boolean is the
     * sender's hasSelected value at bind time.
     */
    private var itemClickListener: ((RealmSender, Boolean) -> Unit)? = null
    private var groupLabelClickListener: ((Int) -> Unit)? = null
    /**
     * Set by a label click and cleared by the next label bind. Only that bind rotates the arrow,
     * so rebinding the label later does not replay the animation.
     */
    private var shouldAnimate = false

    /**
     * Assigning a new list regroups and refreshes everything. It also drops any filter, because
     * filter only rebuilds groupedData and never changes result.
     */
    var result: List<RealmSender> by Delegates.observable(senders) { _, _, newValue ->
        groupedData = groupSenders(newValue)
        notifyDataSetChanged()
    }
    /**
     * Declared after result so that result already holds the constructor list when this
     * initializer runs.
     */
    private var groupedData: SendersList = groupSenders(result)

    override fun getItemCount(): Int {
        return groupedData.size
    }

    /**
     * The value comes from the row item and must be one of the three constants, or
     * onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return groupedData[position].viewType
    }

    fun hasLogo(sender: RealmSender) = !sender.logoUrl.isNullOrEmpty()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SenderViewHolder) {
            // Regular rows and grouped rows share SenderViewHolder. The cast tries
            // RegularSenderItem first and falls back to GroupItem when it throws.
            val sender: RealmSender = try { (groupedData[position] as RegularSenderItem).sender } catch (e: ClassCastException) { (groupedData[position] as GroupItem).sender }
            with(holder) {
                name.text = sender.name
                desc.text = sender.description
                with(hasLogo(sender)) {
                    if (this) {
                        showLogo(sender)
                    } else if (!this) {
                        showPlaceholder(sender)
                    }
                }

                // A selected GOK sender gets a highlight and a delete icon but no counter. Any
                // other sender shows the add icon and is highlighted with a counter only when
                // selectedCount is above zero, for example "2/5" for 2 selected out of 5 groups.
                if (sender.hasSelected && sender.senderKind == SenderKind.GOK) {
                    root.backgroundColor = context.color(R.color.active_sender_bg)
                    deleteIcon.show()
                    addIcon.hide()
                    groupsCounter.hide()
                } else {
                    deleteIcon.hide()
                    addIcon.show()
                    val selectedCount = sender.selectedCount
                    if (selectedCount == 0) {
                        root.backgroundColor = Color.WHITE
                        groupsCounter.hide()
                    } else {
                        root.backgroundColor = context.color(R.color.active_sender_bg)
                        showSelectionStatus(selectedCount, sender.groups.size)
                    }
                }
                // Every bind replaces the listener, so a recycled view always reports the sender
                // it currently shows.
                itemView.onClick {
                            // The flag tells whether the sender is already chosen.
                            itemClickListener?.invoke(sender, sender.hasSelected)
                    }
            }
        } else if (holder is LabelViewHolder) {
            val group = groupedData[position] as Group
            if (shouldAnimate) {
                // Rotates toward the new state: an expanded group turns the arrow from 0 to 180
                // degrees, and a collapsed one turns it back.
                holder.arrow.rotate(if (group.expanded) 0f else 180f, if (group.expanded) 180f else 0f)
                shouldAnimate = false
            }

            with(holder) {
                label.text = group.txt
                itemView.onClick {
                    group.expanded = !group.expanded
                    shouldAnimate = true
                    notifyDataSetChanged()
                    // Reports the label position plus the group size. For example, a label at 0
                    // with 4 senders passes 4.
                    groupLabelClickListener?.invoke(position + group.size)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_REGULAR -> SenderViewHolder(parent.inflate(R.layout.item_inactive_sender))
            VIEW_TYPE_LABEL -> LabelViewHolder(parent.inflate(R.layout.item_sender_group_label))
            VIEW_TYPE_GROUP_ITEM -> SenderViewHolder(parent.inflate(R.layout.item_grouped_sender))
            else -> throw RuntimeException("Unknown view type")
        }
    }

    fun onGroupLabelClick(func: (Int) -> Unit) {
        groupLabelClickListener = func
    }

    fun onItemClick(func: (RealmSender, Boolean) -> Unit) {
        itemClickListener = func
    }

    /**
     * Splits senders by one test: the name contains "Komenda" (case-sensitive) or the kind is
     * POLICE. Matching senders become GroupItems wrapped in a single Group, and the rest become
     * RegularSenderItems. The comparator puts a Group ahead of any non-Group, and because
     * sortedWith is stable, the plain senders keep their input order. With no matching senders
     * there is no label row, and an empty input gives an empty list.
     */
    private fun groupSenders(list: List<RealmSender>): SendersList {
        val groupedResult = linkedMapOf<Boolean, MutableList<RealmSender>>()
        list.forEach {
            val policeCondition = (it.name?.contains("Komenda") == true || it.senderKind == SenderKind.POLICE)
            groupedResult.getOrPut(policeCondition) { mutableListOf() }.add(it)
        }
        val collect = groupedResult.map { (group, list) ->
            val mapped: List<SenderListItem> = if (group) {
                list.map { sender -> GroupItem(sender) }
            } else {
                list.map { sender -> RegularSenderItem(sender) }
            }
            if (group) {
                listOf(Group("Policja", mapped))
            } else {
                mapped
            }
        }.flatten().sortedWith(Comparator<SenderListItem> { first, second -> (second is Group).compareTo(first is Group) })
        return SendersList(collect)
    }

    /**
     * Reading the property goes through noGetter. Setting it keeps the senders whose name or any
     * keyword value contains the text, ignoring case. An empty string matches every sender with a
     * non-null name, and senders with a null name count only through their keywords.
     */
    var filter: String
        get() = noGetter()
        set(value) {
            // This local list shadows the property, so the source must be read as this.result.
            val result = mutableListOf<RealmSender>()

            this.result.forEach {
                val nameCondition = (it.name?.contains(value, true) == true)
                val descriptionCondition = it.keywords.map { kw -> kw.value }.any { kw -> kw.contains(value, true) }
                if (nameCondition || descriptionCondition)
                    result.add(it)
            }
            this.groupedData = groupSenders(result)
            notifyDataSetChanged()
        }

    class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up only on first access and then reused for every later bind of this
         * holder.
         */
        val root: View by lazy { itemView.findViewById<View>(R.id.root_view) }
        val icon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.logo) }
        val name: TextView by lazy { itemView.findViewById<TextView>(R.id.name) }
        val desc: TextView by lazy { itemView.findViewById<TextView>(R.id.desc) }
        val groupsCounter by lazy { itemView.findViewById<TextView>(R.id.gmins_counter) }
        val placeholder: SenderLogoView by lazy { itemView.findViewById<SenderLogoView>(R.id.placeholder) }
        val addIcon: View by lazy { itemView.findViewById<View>(R.id.add_group) }
        val deleteIcon: View by lazy { itemView.findViewById<View>(R.id.delete_icon) }

        fun showLogo(sender: RealmSender) {
            // The !! depends on hasLogo having ruled out a null URL before this call.
            icon.load(sender.logoUrl!!, R.drawable.placeholder_logo_small)
            icon.show()
            placeholder.hide()
        }

        fun showPlaceholder(sender: RealmSender) {
            icon.hide()
            placeholder.show()
            // Throws if the sender has no name.
            placeholder.name = sender.name!!
            placeholder.requestLayout()
        }

        fun showSelectionStatus(selected: Int, total: Int) {
            groupsCounter.show()
            groupsCounter.text = SpannableString("$selected/$total").also {
                // Enlarges only the selected count. In "12/30" the first two characters are scaled
                // by 1.2.
                it.setSpan(RelativeSizeSpan(1.2f), 0, selected.toString().length, 0)
            }
        }
    }

    class LabelViewHolder(v: View):RecyclerView.ViewHolder(v) {
        val label: TextView by lazy { itemView.findViewById<TextView>(R.id.label) }
        val arrow: ImageView by lazy { itemView.findViewById<ImageView>(R.id.arrow) }
    }
}
