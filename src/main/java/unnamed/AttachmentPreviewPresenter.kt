/*
 * Shows the sender's name and, on the first attach only, the preview the screen was opened with.
 * Later previews come from the gallery through the view. send uploads the previews in order in a
 * supervised main-thread scope: each file is read and Base64-encoded on the IO dispatcher, sent,
 * and the server's answer saved to the conversation before its preview is released. Any failure
 * stops the loop and shows a send error, while previews already sent stay sent.
 */
package unnamed

import android.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norratix.gminformix.data.model.ChatAttachment
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.models.Preview
import pl.norratix.gminformix.presenter.Presenter
import pl.norratix.gminformix.view.BackSupport
import pl.norratix.gminformix.view.LoadingView

/**
 * The photos (or video) picked for the sender, shown in the preview slots before sending; more can
 * be added to the empty slots. Sending uploads each as a message of the conversation, then goes back.
 */
class AttachmentPreviewPresenter(
    private val api: Api,
    private val sender: RealmSender,
    private val townId: Long,
    private val preview: Preview?
) : Presenter<AttachmentPreviewView> {

    override var view: AttachmentPreviewView? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Stops a re-attach from adding the initial preview a second time.
     */
    private var shown = false

    override fun attachView(view: AttachmentPreviewView) {
        super.attachView(view)
        view.setTitle(sender.name ?: "")
        if (!shown) preview?.let { view.addPreview(it) }
        shown = true
    }

    fun onEmptySlotClick() {
        view?.pickFromGallery()
    }

    fun onPreviewReceived(preview: Preview) {
        view?.addPreview(preview)
    }

    fun send(previews: List<Preview>) {
        // With nothing to send, there is no loading and no going back.
        if (previews.isEmpty()) return
        view?.isLoadingShown = true
        scope.launch {
            try {
                for (preview in previews) {
                    val attachment = withContext(Dispatchers.IO) {
                        // The whole file is read into memory and encoded without line breaks into
                        // a single string.
                        ChatAttachment(preview.file.name, if (preview.isVideo) AttachmentType.VIDEO else AttachmentType.IMG,
                            Base64.encodeToString(preview.file.readBytes(), Base64.NO_WRAP))
                    }
                    // Waits for each upload before starting the next, so the saved messages keep
                    // the picked order.
                    saveConversationMessage(sender, api.sendChatAttachmentAsync(sender.senderId ?: "", attachment).await())
                    preview.release()
                }
                // Reached only after every preview was sent.
                view?.goBack()
            } catch (e: Exception) {
                view?.showSendError()
            } finally {
                view?.isLoadingShown = false
            }
        }
    }
}

interface AttachmentPreviewView : BackSupport, LoadingView {
    fun setTitle(title: String)

    fun addPreview(preview: Preview)

    fun pickFromGallery()

    fun showSendError()
}
