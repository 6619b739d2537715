/*
 * Immutable state that the audio buttons read; isIdle is true only when neither recording nor
 * playing, whatever elapsed is.
 */
package pl.norratix.gminformix.view.components.communication

/**
 * The audio recorder's state: recording, playing the recording back, or idle; elapsed is the
 * recording's length so far (ms), 0 while there is none.
 */
data class AudioRecorderState(val isRecording: Boolean = false, val isPlaying: Boolean = false, val elapsed: Long = 0) {
    val isIdle: Boolean
        get() = !isRecording && !isPlaying
}
