/*
 * Binds one feed card in a RecyclerView, either a stored message or a waste-collection message,
 * into a shared layout. Each bind first checks the pending-removal flag. If it is set, the card
 * content is hidden and only an undo button shows. Otherwise text, read state, time tint, image,
 * priority label, sender groups, attachment marker and bookmark are filled in. The helpers toggle
 * visibility on every bind, so a reused holder never keeps the previous item's state. The click
 * lambdas come from the constructor and receive the holder's current adapter position.
 */
package pl.norratix.gminformix.view.adapter.holder

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Html
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSenderGroup
import pl.norratix.gminformix.view.adapter.helper.ItemTouchHelperViewHolder
import norratix.groups_only.R
import unnamed.AttachmentType
import unnamed.PriorityLevel
import pl.norratix.gminformix.utils.extensions.getColorCompat as color
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import pl.norratix.gok.data.GokMessage as WasteMessage
import unnamed.context
import unnamed.formatTimeDiff
import unnamed.load
import unnamed.setBackground
import unnamed.setImage
import unnamed.setTint
import pl.norratix.gminformix.data.model.RealmAttachment

/**
 * The groups list is the known sender groups, and a message's own groups are matched against it by
 * id. wasteItemClick is null unless the waste constructor or the caller supplies it, which is why
 * it is invoked with a safe call.
 */
class MessageCardViewHolder(itemView: View,
                            val groups: List<RealmSenderGroup>,
                            val itemClick: (position: Int, item: RealmMessage) -> Unit,
                            val bookmarkClick: (messageId: String) -> Unit,
                            val wasteItemClick: ((position: Int, item: WasteMessage) -> Unit)? = null):
        RecyclerView.ViewHolder(itemView),
        ItemTouchHelperViewHolder {

    // Waste messages only need the waste click; no groups and no regular item click.
    constructor(itemView: View,
                wasteItemClick: (position: Int, item: WasteMessage) -> Unit,
                bookmarkClick: (messageId: String) -> Unit) :
            this(itemView, emptyList(), { _, _ -> }, bookmarkClick, wasteItemClick)

    /**
     * Each view is looked up on first access and then cached, so findViewById runs at most once
     * per holder.
     */
    val text: TextView by lazy { itemView.findViewById<TextView>(R.id.feed_message_content) }
    val attachment: View by lazy { itemView.findViewById<View>(R.id.feed_message_attachment) }
    val image: ImageView by lazy { itemView.findViewById<ImageView>(R.id.feed_message_image) }
    val label: TextView by lazy { itemView.findViewById<TextView>(R.id.feed_message_label) }
    /**
     * source, divider and title may be absent from a given card layout; the safe casts yield null
     * there and every use goes through ?..
     */
    val source: TextView? by lazy { itemView.findViewById<View>(R.id.feed_message_source) as? TextView }
    val time: TextView by lazy { itemView.findViewById<TextView>(R.id.feed_message_time) }
    val bookmark: ImageView by lazy { itemView.findViewById<ImageView>(R.id.feed_message_bookmark) }
    val undoButton: View by lazy { itemView.findViewById<View>(R.id.undo_button) }
    val container: View by lazy { itemView.findViewById<View>(R.id.feed_message_container) }
    val divider: View? by lazy { itemView.findViewById<View>(R.id.feed_message_divider) }
    val title : TextView? by lazy { itemView.findViewById<View>(R.id.feed_message_title) as? TextView }

    /**
     * The icon reflects the stored favourite flag; the click only reports the id, so the icon
     * changes when the item is bound again.
     */
    private fun handleBookmark(id: String, favourite: Boolean) {
        if (favourite)
            bookmark.setImage(R.drawable.favorite_check)
        else
            bookmark.setImage(R.drawable.favorite_outline)

        bookmark.setOnClickListener { bookmarkClick(id) }
    }

    /**
     * Keeps the message's groups whose id appears in the known groups. For example, message groups
     * A and B against known group B gives the text "B"; no match hides the source view.
     */
    private fun handleGroups(list : List<RealmSenderGroup>) {
        val foundGroups = list.filter {
            groups.any {
                item -> item.id.equals(it.id)
            }
        }

        if(foundGroups.isEmpty())
            source?.hide()
        else {
            source?.show()
            // reduce is only reached for a non-empty list, so it cannot throw here; the names are
            // joined with ", ".
            source?.text = foundGroups.map{it -> it.name}.reduce{ acc, s -> "$acc, $s" }
        }
    }

    fun bindMessage(message: RealmMessage, pendingRemoval: Boolean, undo: () -> Unit) {

        // In the pending-removal state, only the container visibility and the undo button are
        // changed.
        if (pendingRemoval) {
            container.hide()
            undoButton.show()
            undoButton.setOnClickListener { undo() }
        } else {
            // The background is reset because onItemSelected may have left the recycled view gray.
            itemView.setBackground(Color.WHITE)
            container.show()
            text.text = Html.fromHtml(message.content)
            // Unread messages are shown in bold.
            text.setTypeface(null, if (!message.isRead) Typeface.BOLD else Typeface.NORMAL)
            Linkify.addLinks(text, Linkify.ALL)
            handleSentTime(message.bgDrawable, message.sent)
            handleImage(message.realmAttachments)
            handlePriority(message.priority)
            handleGroups(message.groups)
            handleAttachments(message.realmAttachments)
            handleBookmark(message.id !!, message.isFavourite)
            // adapterPosition is read when the click happens, not at bind time, so it follows
            // later moves of the item.
            itemView.setOnClickListener { itemClick(adapterPosition, message) }
            undoButton.hide()
            // The undo listener is replaced with an empty one so a reused holder cannot trigger
            // the undo of an earlier item.
            undoButton.setOnClickListener {}
        }
    }

    /**
     * Mirrors bindMessage for waste messages, but sets title and source directly and inlines the
     * attachment and image logic instead of using the Realm helpers.
     */
    fun bindWasteMessage(message: WasteMessage, pendingRemoval: Boolean, undo: () -> Unit) {

        if (pendingRemoval) {
            container.hide()
            undoButton.show()
            undoButton.setOnClickListener { undo() }
        } else {

            undoButton.hide()
            undoButton.setOnClickListener {}
            itemView.setBackground(Color.WHITE)
            container.show()
            text.text = Html.fromHtml(message.content)
            text.setTypeface(null, if (!message.isRead) Typeface.BOLD else Typeface.NORMAL)
            Linkify.addLinks(text, Linkify.ALL)
            label.hide()
            title?.text = message.title
            source?.text = message.source

            // The time tint is chosen here from the read flag, while bindMessage takes the
            // drawable from the message itself.
            handleSentTime(
                    if(message.isRead) R.drawable.old_message_background else R.drawable.new_message_background,
                    message.sent)

            // The attachment marker shows when at least one attachment falls in the image
            // category.
            if(message.attachments.any { AttachmentType.getTypeCategory(it.type) == AttachmentType.IMG })
                attachment.show()
            else
                attachment.hide()

            val imgList = message.attachments.filter { AttachmentType.getTypeCategory(it.type) == AttachmentType.IMG }
            if (imgList.isEmpty()) {
                image.hide()
                divider?.show()
            } else {
                image.show()
                // Only the first image attachment is loaded.
                val imageUri = Uri.parse(imgList[0].uri)
                image.load(imageUri)
                divider?.hide()
            }

            handleBookmark(message.id, message.isFavourite)
            itemView.setOnClickListener { wasteItemClick?.invoke(adapterPosition, message) }
        }
    }

    /**
     * Maps the raw priority to a level. REGULAR hides the label, while ALARM and WARNING show it
     * with their own text and red or orange background.
     */
    private fun handlePriority(priorityValue: Int) =
            with(itemView.context.resources) {
                when (PriorityLevel.workWithPriority(priorityValue)) {
                    PriorityLevel.REGULAR -> {
                        label.hide()
                    }
                    PriorityLevel.ALARM -> {
                        label.show()
                        label.text = getString(R.string.alarm)
                        label.setBackground(context.color(R.color.main_red))
                    }
                    PriorityLevel.WARNING -> {
                        label.show()
                        label.text = getString(R.string.warining_label)
                        label.setBackground(context.color(R.color.main_orange))
                    }
                }
            }


    /**
     * Called when the drag or swipe selection ends; it restores the background set in the bind
     * methods.
     */
    override fun onItemClear() {
        itemView.setBackground(Color.WHITE)
    }

    override fun onItemSelected() {
        itemView.setBackground(Color.LTGRAY)
    }

    /**
     * sent is multiplied by 1000 before formatting, so it is treated as seconds. For example, 60
     * becomes 60000. The time view is then shown with the bg resource as its tint.
     */
    private fun handleSentTime(bg: Int, sent: Long) = with(itemView.context) {
        formatTimeDiff(sent * 1000, this).let {
            time.show()
            time.text = it.text
            time.setTint(bg)
        }
    }

    private fun handleAttachments(attachmentsList: List<RealmAttachment>) {
        if(attachmentsList.any { AttachmentType.getTypeCategory(it.type) == AttachmentType.IMG })
            attachment.show()
        else
            attachment.hide()
    }

    /**
     * When no image attachment exists the image is hidden and the divider shown, and the reverse
     * when there is one. Only the first image's url is parsed and loaded.
     */
    private fun handleImage(attachmentsList: List<RealmAttachment>) {
        val imgList = attachmentsList.filter { AttachmentType.getTypeCategory(it.type) == AttachmentType.IMG }
        if (imgList.isEmpty()) {
            image.hide()
            divider?.show()
        } else {
            image.show()
            val imageUri = Uri.parse(imgList[0].url)
            image.load(imageUri)
            divider?.hide()
        }
    }

}
