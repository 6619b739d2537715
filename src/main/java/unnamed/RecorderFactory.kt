/*
 * RecorderFactory hands out a Recorder that both records and plays back one shared file. started,
 * recorded and the 100 ms tick are shared by both paths, so the timer shows either the live
 * recording or the playback position, and pause stops both. TimeFormatter turns those lengths into
 * text, and ActivityUtils judges from the window frame whether the keyboard is up.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import pl.norratix.gminformix.eventbus.TimerUpdateEvent
import pl.norratix.gminformix.utils.media.Recorder

/** How a recorder keeps the device awake while it records: WAKE_LOCK holds a partial wake lock. */
enum class RecorderType { PLAIN, WAKE_LOCK }

object RecorderFactory {
    /**
     * The application context keeps the recorder from holding the activity.
     */
    fun create(activity: Activity, type: RecorderType): Recorder = MediaRecorderRecorder(activity.applicationContext, type)

    /**
     * Records AAC into the recording file with MediaRecorder and plays it with MediaPlayer; the
     * length is posted every 100 ms.
     */
    private class MediaRecorderRecorder(private val context: Context, private val type: RecorderType) : Recorder {
        private val file = Recorder.recordingFile(context)
        private var recorder: MediaRecorder? = null
        private var player: MediaPlayer? = null
        private var started = 0L
        // Length of the last finished recording, posted again whenever playback stops.
        private var recorded = 0L
        private val handler = Handler(Looper.getMainLooper())
        // Created on first access; record(false) checks isHeld, so the lock is created there even
        // for PLAIN.
        private val wakeLock by lazy {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gminformix:recorder")
        }

        // Posts the time since started and reposts itself every 100 ms until it is removed.
        private val tick = object : Runnable {
            override fun run() {
                TimerUpdateEvent(SystemClock.elapsedRealtime() - started).post()
                handler.postDelayed(this, 100)
            }
        }

        override fun record(start: Boolean) {
            if (start) {
                // Stops any current recording or playback first, so only one runs and the file can
                // be replaced.
                pause()
                file.delete()
                // MediaRecorder needs this order: source, format, encoder, file, prepare, start.
                recorder = MediaRecorder().apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setOutputFile(file.absolutePath)
                    prepare()
                    start()
                }
                // The lock releases itself after 10 * 60 * 1000 = 600 000 ms, ten minutes, if it
                // is not released sooner.
                if (type == RecorderType.WAKE_LOCK) wakeLock.acquire(10 * 60 * 1000L)
                started = SystemClock.elapsedRealtime()
                handler.post(tick)
            } else {
                // When nothing is recording, stopping again does nothing.
                val rec = recorder ?: return
                recorder = null
                handler.removeCallbacks(tick)
                // stop throws when nothing usable was recorded, for example right after start; the
                // error is dropped so that release and the wake lock release still run.
                runCatching { rec.stop() }
                rec.release()
                if (wakeLock.isHeld) wakeLock.release()
                // Measured from started even if stop failed.
                recorded = SystemClock.elapsedRealtime() - started
                TimerUpdateEvent(recorded).post()
            }
        }

        override fun play(start: Boolean) {
            // Playback does not start while a recording runs.
            if (start && recorder == null) {
                player = MediaPlayer().apply {
                    setDataSource(file.absolutePath)
                    // At the end of the file, play(false) releases the player and resets the
                    // timer.
                    setOnCompletionListener { play(false) }
                    prepare()
                    start()
                }
                started = SystemClock.elapsedRealtime()
                handler.post(tick)
            } else if (!start) {
                player?.release()
                player = null
                handler.removeCallbacks(tick)
                // The timer goes back to the recording's full length.
                TimerUpdateEvent(recorded).post()
            }
        }

        override fun pause() {
            // Recording stops first, then playback.
            record(false)
            play(false)
        }
    }
}

/** Minutes and seconds of a length in ms: 75 000 is "01:15". */
object TimeFormatter {
    /**
     * Minutes are not capped at 59: 3 600 000 gives 60:00.
     */
    fun format(millis: Long): String = String.format("%02d:%02d", millis / 60000, millis / 1000 % 60)
}

/** Whether the soft keyboard covers part of the screen. */
class KeyboardState(val isOpen: Boolean)

object ActivityUtils {
    fun keyboardState(activity: Activity?): KeyboardState {
        val root = activity?.window?.decorView ?: return KeyboardState(false)
        val visible = android.graphics.Rect().also { root.getWindowVisibleDisplayFrame(it) }
        // The keyboard counts as open when more than a quarter of the root's height lies below the
        // visible frame: a height of 2000 with a visible bottom of 1400 leaves 600, which is above
        // 500, so it is open.
        return KeyboardState(root.height - visible.bottom > root.height / 4)
    }
}
