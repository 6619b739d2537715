/*
 * Declares recording and playback started or stopped by a Boolean, plus pause. The recording goes
 * to one fixed path in the app's cache.
 */
package pl.norratix.gminformix.utils.media

import android.content.Context
import java.io.File

/**
 * Records one audio note to the recording file and plays it back; while it records or plays it
 * posts TimerUpdateEvents with the length so far.
 */
interface Recorder {
    fun record(start: Boolean)

    fun play(start: Boolean)

    fun pause()

    companion object {
        fun recordingFile(context: Context) = File(context.cacheDir, "recording.m4a")
    }
}
