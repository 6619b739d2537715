/*
 * Keeps the state of an audio note recorded for one sender and pushes every change to the view,
 * which does the recording and playback itself. While a view is attached, timer events from RxBus
 * update the elapsed time; detach pauses the recorder and stops listening. sendAudio encodes the
 * recording file, sends it as a chat attachment, saves the returned message to the conversation
 * and goes back. If a recording has not been sent, back asks before discarding it.
 */
package pl.norratix.gminformix.presenter

import android.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norratix.gminformix.data.model.ChatAttachment
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.eventbus.TimerUpdateEvent
import pl.norratix.gminformix.view.AudioRecorderView
import pl.norratix.gminformix.view.components.communication.AudioRecorderState
import rx.Subscription
import unnamed.AttachmentType
import unnamed.KeyboardState
import unnamed.RxBus
import unnamed.saveConversationMessage
import java.io.File

/**
 * An audio note for the sender: record starts and stops recording, play plays it back; the timer
 * follows the recorder. Sending uploads it as an attachment of the conversation and goes back;
 * leaving with a recording not sent asks first.
 */
class AudioRecorderPresenter(private val api: Api, private val sender: RealmSender, private val townId: Long) : Presenter<AudioRecorderView> {

    override var view: AudioRecorderView? = null

    /**
     * SupervisorJob keeps one failed send from cancelling the scope, so sending can be tried
     * again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var state = AudioRecorderState()
    private var timer: Subscription? = null

    override fun attachView(view: AudioRecorderView) {
        super.attachView(view)
        view.state = state
        // Only TimerUpdateEvent items pass the filter, so the cast holds; each event sets elapsed
        // to its duration.
        timer = RxBus.busSubject.filter { it is TimerUpdateEvent }.subscribe { update(state.copy(elapsed = (it as TimerUpdateEvent).duration)) }
    }

    fun detach() {
        timer?.unsubscribe()
        view?.pauseRecorder()
        // The flags are cleared but elapsed is kept, so a recorded note still makes back ask.
        state = state.copy(isRecording = false, isPlaying = false)
        detachView()
    }

    private fun update(next: AudioRecorderState) {
        state = next
        view?.state = next
    }

    fun onRecordClick() {
        val recording = !state.isRecording
        view?.onRecord(recording)
        // Starting a new recording resets elapsed to 0; stopping keeps the recorded length.
        update(state.copy(isRecording = recording, elapsed = if (recording) 0 else state.elapsed))
    }

    fun onPlayClick() {
        val playing = !state.isPlaying
        view?.onPlay(playing)
        update(state.copy(isPlaying = playing))
    }

    fun onBackClick() {
        // Any recorded time means there is something to lose.
        if (state.elapsed > 0) view?.askToDiscard() else view?.goBack()
    }

    fun sendAudio(recording: File, keyboardState: KeyboardState) {
        view?.pauseRecorder()
        update(state.copy(isRecording = false, isPlaying = false))
        view?.isLoadingShown = true
        scope.launch {
            try {
                val attachment = withContext(Dispatchers.IO) {
                    // The file is read and Base64-encoded off the main thread; NO_WRAP keeps the
                    // text free of line breaks.
                    ChatAttachment(recording.name, AttachmentType.AUDIO, Base64.encodeToString(recording.readBytes(), Base64.NO_WRAP))
                }
                // A sender without an id is sent with an empty id.
                saveConversationMessage(sender, api.sendChatAttachmentAsync(sender.senderId ?: "", attachment).await())
                // The file is deleted and the state reset only after the send succeeds; on failure
                // both stay, so the user can try again.
                recording.delete()
                update(AudioRecorderState())
                view?.goBack()
            } catch (e: Exception) {
                view?.showSendError()
            } finally {
                // The loading overlay is hidden after success and failure alike.
                view?.isLoadingShown = false
            }
        }
    }
}
