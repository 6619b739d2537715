/*
 * saveConversationMessage stores a sent message through the shared messages handler. The presenter
 * keeps one Realm for its life and queries the two-way messages of its sender and town. It pushes
 * every change to the view through a listener. Each attach also fetches the sender's messages and
 * stores the two-way ones. Sending goes to the server first, then stores what the server returns.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.where
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.ChatMessage
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmSyncedAttachment
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.models.Preview
import pl.norratix.gminformix.presenter.Presenter
import pl.norratix.gminformix.traits.ILocationProvider
import pl.norratix.gminformix.view.BackSupport
import pl.norratix.gminformix.view.LoadingView

/** Stores a message of the conversation with the sender as the other messages are stored. */
fun saveConversationMessage(sender: RealmSender, message: Message) = Realm.getDefaultInstance().use { realm ->
    realm.executeTransaction {
        // A missing senderId is stored as the empty string; the user's locations are read in the
        // same transaction.
        ServiceLocator.messagesHandler().saveMessages(it, sender.senderId ?: "", listOf(message), ILocationProvider().getUserLocations(it))
    }
}

/**
 * The conversation with a sender: the two-way messages stored for the town, fetched again from the
 * server on opening; a text is sent as it is submitted, a photo or video goes through the preview
 * first; attachments open on a tap.
 */
class WriteToUsPresenter(private val api: Api, private val sender: RealmSender, private val townId: Long) : Presenter<WriteToUsView> {

    override var view: WriteToUsView? = null

    /**
     * SupervisorJob keeps one failed request from cancelling the rest; Main keeps view calls on
     * the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var realm: Realm? = null
    private var messages: RealmResults<RealmMessage>? = null
    private val listener = RealmChangeListener<RealmResults<RealmMessage>> { view?.refreshMessages(it) }
    private val senderId get() = sender.senderId ?: ""

    override fun attachView(view: WriteToUsView) {
        super.attachView(view)
        view.setTitle(sender.name ?: "")
        // One Realm for the presenter's life: the screen's list keeps the conversation read through it.
        val realm = realm ?: Realm.getDefaultInstance().also { realm = it }
        // A second attach drops the listener from the old results first, so the view isn't called
        // twice per change.
        messages?.removeChangeListener(listener)
        // Matches messages of this sender marked as direct communication whose townIds contain the
        // town, oldest first.
        messages = realm.where<RealmMessage>().equalTo("senderId", senderId).equalTo("directCommunication", true)
            .equalTo("townIds.value", townId).sort("sent", Sort.ASCENDING).findAll().also {
                it.addChangeListener(listener)
                view.refreshMessages(it)
            }
        scope.launch {
            try {
                val response = api.getMessagesBySenderIdAsync(senderId).await() ?: return@launch
                Realm.getDefaultInstance().use { r ->
                    r.executeTransaction {
                        // Only messages with two_way true are kept; false and null are dropped.
                        ServiceLocator.messagesHandler().saveMessages(it, senderId, response.messages.filter { m -> m.two_way == true },
                            ILocationProvider().getUserLocations(it))
                    }
                }
            } catch (e: Exception) {
                e.log()
            }
        }
    }

    override fun detachView() {
        // Stops redraws into the detached view; the Realm and its results stay for the next
        // attach.
        messages?.removeChangeListener(listener)
        super.detachView()
    }

    /** Sends the text submitted. */
    fun onTextChanged(text: String) {
        // Loading is shown before the request starts and hidden in finally, whatever the outcome.
        view?.isLoadingShown = true
        scope.launch {
            try {
                // The input is cleared only after the message was sent and stored; on failure the
                // text stays for another try.
                saveConversationMessage(sender, api.sendChatMessageAsync(senderId, ChatMessage(text)).await())
                view?.clearInput()
            } catch (e: Exception) {
                e.log()
            } finally {
                view?.isLoadingShown = false
            }
        }
    }

    fun onPreviewReceived(preview: Preview) {
        view?.goToAttachmentPreviewView(preview)
    }

    fun onImageClick(url: String) {
        view?.showImage(url)
    }

    fun onVideoClick(attachment: RealmAttachment) = open(attachment)

    fun onFileClick(attachment: RealmAttachment) = open(attachment)

    private fun open(attachment: RealmAttachment) {
        // Looks the attachment up by url, an absent url as the empty string; the copy outlives the
        // Realm, and null means no synced copy.
        val synced = Realm.getDefaultInstance().use { r ->
            r.where<RealmSyncedAttachment>().equalTo("url", attachment.url ?: "").findFirst()?.let { r.copyFromRealm(it) }
        }
        view?.open(attachment, synced)
    }

    // The input's buttons: each leads on through its permission check in the view.
    fun onRecordAudioClick() = Unit

    fun onCameraClick() = Unit

    fun onGalleryClick() = Unit

    fun onVideoRecordClick() = Unit
}

/**
 * The conversation screen driven by WriteToUsPresenter, with back support and a loading state.
 */
interface WriteToUsView : BackSupport, LoadingView {
    fun setTitle(title: String)

    /**
     * The results are live and stay valid only while the presenter's Realm is open.
     */
    fun refreshMessages(messages: RealmResults<RealmMessage>)

    fun clearInput()

    fun showImage(url: String)

    fun open(attachment: RealmAttachment, syncedFile: RealmSyncedAttachment?)

    fun goToAttachmentPreviewView(preview: Preview)
}
