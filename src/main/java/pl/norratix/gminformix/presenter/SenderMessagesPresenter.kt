/*
 * start records which message was opened and must come before attach. attach copies messages into
 * pages, finds that message's index and sets the pager up when a location is given. select is then
 * called for that page and, by the view, for each page shown; it writes isRead through a Realm of
 * its own. shareMessage works on the index it is given, independent of position.
 */
package pl.norratix.gminformix.presenter

import android.net.Uri
import android.text.Html
import io.realm.Realm
import io.realm.kotlin.where
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.SenderMessagesView
import unnamed.AttachmentType
import unnamed.PriorityLevel

/**
 * Pages through a sender's messages from the one opened. The page shown is marked read, its
 * notification cancelled and the toolbar coloured by its priority; share sends its text, with its
 * first image when it has one.
 */
class SenderMessagesPresenter(
    private val sender: RealmSender,
    private val location: RealmLocation?,
    private val messages: List<RealmMessage>
) : Presenter<SenderMessagesView> {

    override var view: SenderMessagesView? = null

    private var initialMessageId: String? = null
    private var pages: List<RealmMessage> = emptyList()
    private var position = 0

    fun start(initialMessageId: String) {
        this.initialMessageId = initialMessageId
    }

    fun attach(view: SenderMessagesView) {
        attachView(view)
        view.init()
        pages = messages.toList()
        // An id not in the list, or no start, gives -1, which is coerced to the first page; e.g.
        // an id at index 2 opens page 2.
        position = pages.indexOfFirst { it.id == initialMessageId }.coerceAtLeast(0)
        location?.let { view.setupPager(it, pages, position) }
        select(position)
    }

    fun end() = detachView()

    fun select(position: Int) {
        this.position = position
        // An out-of-range index, or a message without an id, changes only position.
        val message = pages.getOrNull(position) ?: return
        val id = message.id ?: return
        // The message is found again inside its own transaction, so the write goes through that
        // instance and not through the list's objects.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { it.where<RealmMessage>().equalTo("id", id).findFirst()?.isRead = true }
        }
        view?.cancelNotificationByMessageId(id)
        view?.setToolbarColor(when (PriorityLevel.workWithPriority(message.priority)) {
            PriorityLevel.ALARM -> R.color.main_red
            PriorityLevel.WARNING -> R.color.main_orange
            PriorityLevel.REGULAR -> R.color.theme_blue
        })
    }

    fun shareMessage(index: Int) {
        val message = pages.getOrNull(index) ?: return
        // HTML is reduced to plain text; null content shares empty text.
        val content = Html.fromHtml(message.content ?: "").toString()
        // The subject falls back from the title to the sender's name, then to empty.
        val subject = message.title ?: sender.name ?: ""
        // Only the first attachment in the image category counts; if its url is null, plain text
        // is shared.
        val image = message.realmAttachments.firstOrNull { AttachmentType.getTypeCategory(it.type) == AttachmentType.IMG }?.url
        if (image != null) view?.shareWithImage(content, subject, Uri.parse(image)) else view?.share(content, subject)
    }
}
