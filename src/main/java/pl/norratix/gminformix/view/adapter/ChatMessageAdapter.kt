/*
 * Binds a conversation's messages to chat bubbles. The user's and the sender's messages share one
 * layout, and bind flips alignment, bubble drawable and author line by fromUser. Only the first
 * attachment of a message counts: an image one loads into the bubble, and any other becomes a name
 * that can be tapped. The three click setters replace handlers that do nothing by default, and
 * setData swaps in a new result list and redraws everything.
 */
package pl.norratix.gminformix.view.adapter

import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmResults
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import unnamed.AttachmentType
import unnamed.loadImage
import unnamed.toDateTime

/**
 * The conversation with a sender: the user's messages on the right, the sender's on the left, each
 * with its text, its image (a tap shows it) or its other attachment (a tap opens it).
 */
class ChatMessageAdapter(private var messages: List<RealmMessage>, private val sender: RealmSender) :
    RecyclerView.Adapter<ChatMessageAdapter.Holder>() {

    /**
     * Gets the message and the image url, so the handler knows which picture was tapped.
     */
    private var onImageClick: (RealmMessage, String) -> Unit = { _, _ -> }
    private var onVideoClick: (RealmAttachment) -> Unit = {}
    private var onFileClick: (RealmAttachment) -> Unit = {}

    fun imageClick(action: (RealmMessage, String) -> Unit) { onImageClick = action }
    fun videoClick(action: (RealmAttachment) -> Unit) { onVideoClick = action }
    fun fileClick(action: (RealmAttachment) -> Unit) { onFileClick = action }

    fun setData(messages: RealmResults<RealmMessage>) {
        this.messages = messages
        notifyDataSetChanged()
    }

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(messages[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val bubble: LinearLayout = view.findViewById(R.id.chat_bubble)
        private val author: TextView = view.findViewById(R.id.chat_author)
        private val text: TextView = view.findViewById(R.id.chat_text)
        private val image: ImageView = view.findViewById(R.id.chat_image)
        private val attachment: TextView = view.findViewById(R.id.chat_attachment)
        private val time: TextView = view.findViewById(R.id.chat_time)

        // Every view is set or hidden on each bind, because holders are reused across messages and
        // a hidden part must not carry over.
        fun bind(message: RealmMessage) {
            (itemView as LinearLayout).gravity = if (message.fromUser) Gravity.END else Gravity.START
            bubble.setBackgroundResource(if (message.fromUser) R.drawable.bubble_user else R.drawable.bubble_sender)
            if (message.fromUser) author.hide() else author.show()
            // Set even when hidden, so showing the author later needs no other change.
            author.text = sender.name
            // Null content counts as empty: the text line is hidden and an empty string is parsed.
            val content = message.content ?: ""
            if (content.isEmpty()) text.hide() else text.show()
            text.text = Html.fromHtml(content)
            time.text = message.sent.toDateTime(itemView.context).value

            // Only the first attachment is shown; any later ones in realmAttachments never appear
            // in the bubble.
            val file = message.realmAttachments.firstOrNull()
            val url = file?.url
            // An image also needs a url; an image attachment with a null url shows neither the
            // picture nor the name line.
            if (file != null && url != null && AttachmentType.getTypeCategory(file.type) == AttachmentType.IMG) {
                image.show()
                image.contentDescription = file.name
                image.loadImage(url)
                image.setOnClickListener { onImageClick(message, url) }
            } else {
                image.hide()
            }
            // Anything outside the image category shows as its file name.
            if (file != null && AttachmentType.getTypeCategory(file.type) != AttachmentType.IMG) {
                attachment.show()
                attachment.text = file.name
                attachment.setOnClickListener {
                    // The category is checked again at tap time, so videos go to onVideoClick and
                    // every other kind goes to onFileClick.
                    if (AttachmentType.getTypeCategory(file.type) == AttachmentType.VIDEO) onVideoClick(file) else onFileClick(file)
                }
            } else {
                attachment.hide()
            }
        }
    }
}
