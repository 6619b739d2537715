/*
 * Three controls for recording audio messages. The record and playback buttons take their text,
 * background and enabled state from one AudioRecorderState, so a screen pushes each new state to
 * both. The send button passes the Recorder's recording file to a listener and stays off until
 * reset.
 */
package pl.norratix.gminformix.view.components.communication

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import norratix.groups_only.R
import pl.norratix.gminformix.utils.media.Recorder
import java.io.File

/** The record button: red to start recording, dark red to stop it; off while playing back. */
class AudioRecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    fun setState(state: AudioRecorderState) {
        setText(if (state.isRecording) R.string.stop_recording else R.string.record)
        setBackgroundResource(if (state.isRecording) R.drawable.record_active else R.drawable.record_idle)
        // Recording can't start while playback runs.
        isEnabled = !state.isPlaying
    }
}

/** The playback button: plays the recording or pauses it; off while recording or with nothing recorded. */
class AudioPlaybackButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    fun setState(state: AudioRecorderState) {
        setText(if (state.isPlaying) R.string.pause else R.string.play)
        setBackgroundResource(if (state.isPlaying) R.drawable.play_active else R.drawable.play_idle)
        // Playback needs something recorded: with elapsed at 0 the button stays off even when
        // idle.
        isEnabled = !state.isRecording && state.elapsed > 0
    }
}

/** Sends the recording (the recorder's file); reset after sending. */
class AudioInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val send = Button(context).apply { setText(R.string.send_recording) }
    private var listener: (File) -> Unit = {}

    init {
        addView(send, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        send.setOnClickListener {
            // Disabled at once, so repeated taps can't send the same file twice; reset turns it
            // back on.
            send.isEnabled = false
            listener(Recorder.recordingFile(context))
        }
    }

    fun setOnSendListener(listener: (File) -> Unit) {
        this.listener = listener
    }

    fun reset() {
        // Call this after a send has been handled, or the button stays off.
        send.isEnabled = true
    }
}
