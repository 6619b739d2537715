/*
 * setView clears the attachment flag and draws the message. setupMessage runs again on each sender
 * refresh and redraws everything but attachments and map, which are added once per view. Reads go
 * through read and copy objects out. A poll comes from storage, else from the server and is then
 * stored.
 */
package unnamed

import android.text.Html
import android.text.SpannableString
import android.text.util.Linkify
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmConsent
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.net.Api

/**
 * One message: its text with links, priority label, time, sender, groups, bookmark, attachments
 * (audio, files, images in a gallery), place and poll. A message not stored yet (its push came
 * first) shows the loading view until its sender's refresh finishes; a poll not stored yet is
 * fetched from the server.
 */
class SingleMessagePresenter(
    private val api: Api,
    private val module: MessageModule,
    private val sender: RealmSender?
) {

    private var view: SingleMessageView? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; Main keeps view calls and
     * the poll transaction on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var images: List<String> = emptyList()
    /**
     * Lets repeated setupMessage calls redraw without adding audio, file and map views again;
     * setView clears it for a new view.
     */
    private var attachmentsShown = false

    fun setView(view: SingleMessageView) {
        this.view = view
        attachmentsShown = false
        setupMessage(module.tabSource)
    }

    fun destroyView() {
        // Cancels only the children, so the scope can still launch after a later setView.
        scope.coroutineContext[kotlinx.coroutines.Job]?.children?.forEach { it.cancel() }
        view = null
    }

    /**
     * Opens the default Realm for one block and closes it; the block must return copies, as
     * managed objects die with the Realm.
     */
    private fun <T> read(block: (Realm) -> T): T = Realm.getDefaultInstance().use(block)

    /** Draws the message again; a refresh of another sender's messages changes nothing here. */
    fun setupMessage(tabSource: String?) {
        val view = view ?: return
        // A null tabSource always redraws; a refresh of sender "B" while a message of sender "A"
        // is shown returns here.
        if (tabSource != null && tabSource != module.senderId) return
        val message = read { realm -> realm.where<RealmMessage>().equalTo("id", module.messageId).findFirst()?.let { realm.copyFromRealm(it) } }
        // Loading stays up while the message is not stored yet; a later call that finds it hides
        // it.
        view.isLoadingShown = message == null
        message ?: return

        // Null content is drawn as empty text; Linkify then makes every kind of link it knows
        // tappable.
        view.showContent(SpannableString(Html.fromHtml(message.content ?: "")).also { Linkify.addLinks(it, Linkify.ALL) })
        when (PriorityLevel.workWithPriority(message.priority)) {
            PriorityLevel.ALARM -> view.showLabel(R.color.main_red, R.string.alarm)
            PriorityLevel.WARNING -> view.showLabel(R.color.main_orange, R.string.warining_label)
            PriorityLevel.REGULAR -> view.hideLabel()
        }
        view.showTime(message.sent, message.bgDrawable)
        // With no sender, neither logo nor placeholder is drawn; hasLogo is taken to mean logoUrl
        // is set, since !! throws otherwise.
        sender?.let { if (it.hasLogo) view.showSenderLogo(it.logoUrl!!) else view.showLogoPlaceholder(it.name ?: "") }
        // Nameless groups are left out: names "Sport", null, "School" give "Sport, School".
        view.showGroups(message.groups.mapNotNull { it.name }.joinToString(", "))
        showBookmark(message.isFavourite)

        if (!attachmentsShown) {
            attachmentsShown = true
            message.realmAttachments.forEach {
                when (AttachmentType.getTypeCategory(it.type)) {
                    AttachmentType.IMG -> Unit
                    AttachmentType.AUDIO -> view.showAudioAttachment(it)
                    else -> view.showFileAttachment(it)
                }
            }
            if (message.lat != null && message.lng != null) view.showGeoLocation(message.lat!!, message.lng!!)
        }
        // Recomputed on every call; attachments without a url are dropped, and the gallery always
        // restarts at page 0.
        images = message.realmAttachments.filter { AttachmentType.getTypeCategory(it.type) == AttachmentType.IMG }.mapNotNull { it.url }
        if (images.isEmpty()) view.hideGallery() else view.showGallery(images, 0)

        // Each POI becomes street and number joined by a space, blank ones dropped: ("Main", "5")
        // gives "Main 5", and (null, null) gives nothing.
        val place = message.pois.mapNotNull { poi -> listOfNotNull(poi.street, poi.number).joinToString(" ").takeIf { it.isNotBlank() } }
        if (place.isEmpty()) view.hideLocation() else view.showLocation(place.joinToString(", "))

        message.pollId?.let { showPoll(it) }
    }

    private fun showPoll(pollId: String) {
        val poll = read { realm -> realm.where<RealmPoll>().equalTo("poll_id", pollId).findFirst()?.let { realm.copyFromRealm(it) } }
        if (poll != null) {
            view?.renderPoll(poll)
            return
        }
        scope.launch {
            try {
                val response = api.getPollAsync(pollId).await()
                val fetched = response.poll ?: return@launch
                read { realm ->
                    realm.executeTransaction {
                        it.insertOrUpdate(fetched)
                        // Only consents whose id is not stored yet are inserted; stored ones are
                        // left as they are.
                        response.consents.forEach { consent ->
                            if (it.where<RealmConsent>().equalTo("id", consent.id).findFirst() == null) it.insert(consent)
                        }
                    }
                }
                view?.renderPoll(fetched)
            } catch (e: Exception) {
                e.log()
            }
        }
    }

    private fun showBookmark(favourite: Boolean) =
        view?.setBookmarkImage(if (favourite) R.drawable.favorite_check else R.drawable.favorite_outline)

    fun onBookmarkClick() {
        val favourite = read { realm ->
            var value = false
            // If the message is not stored, value stays false and the outline icon shows.
            realm.executeTransaction {
                it.where<RealmMessage>().equalTo("id", module.messageId).findFirst()?.apply {
                    isFavourite = !isFavourite
                    value = isFavourite
                }
            }
            value
        }
        showBookmark(favourite)
    }

    fun onGalleryClick() {
        if (images.isNotEmpty()) view?.openFullScreenGallery(images)
    }

    fun onGalleryPageSelected(position: Int) {
        // Positions count from 0 and the indicator from 1: position 2 of 5 images gives (3, 5).
        view?.showGalleryIndicator(position + 1, images.size)
    }

    fun onPollClick(pollId: String) {
        view?.goToPollView(pollId)
    }
}
