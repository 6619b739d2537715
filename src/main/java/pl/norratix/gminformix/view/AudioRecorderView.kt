/*
 * Declares the audio note screen's record, play and pause controls, its state, the discard prompt
 * and the send error.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.view.components.communication.AudioRecorderState

/**
 * Records an audio note for a sender, plays it back and sends it.
 */
interface AudioRecorderView : BackSupport, LoadingView {
    /**
     * The recorder state the screen is drawn in.
     */
    var state: AudioRecorderState

    fun onRecord(recording: Boolean)

    fun onPlay(playing: Boolean)

    fun pauseRecorder()

    /** Asks whether to leave, dropping the recording; a yes comes back through onConfirm. */
    fun askToDiscard()

    fun showSendError()
}
