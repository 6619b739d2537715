/*
 * Plays one audio attachment for a row that can attach and detach. loadFile downloads the file on
 * the io scheduler, and the caller passes the path it emits to setSource. toggle then starts or
 * stops a MediaPlayer on that path. The UI learns of state only through the four callbacks, and
 * only while the row is attached.
 */
package pl.norratix.gminformix.view.components.message.attachment

import android.media.MediaPlayer
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.norratix.gok.data.MessageAttachmentItem
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File

/**
 * Plays one audio attachment: busy until its source is set, then ready; toggle starts and stops it.
 */
class AudioManager {
    private var player: MediaPlayer? = null
    private var source: String? = null
    private var attached = false

    private var playing: () -> Unit = {}
    private var stopped: () -> Unit = {}
    private var ready: () -> Unit = {}
    private var busy: () -> Unit = {}

    fun onPlaying(action: () -> Unit) { playing = action }
    fun onStopped(action: () -> Unit) { stopped = action }
    fun onReady(action: () -> Unit) { ready = action }
    fun onBusy(action: () -> Unit) { busy = action }

    fun attach() {
        attached = true
        stopped()
        // A row attached before its file arrives shows busy until setSource reports ready.
        if (source == null) busy() else ready()
    }

    fun detach() {
        attached = false
        stop()
    }

    /** Downloads the GOK file to a temporary file; emits its path. */
    fun loadFile(item: MessageAttachmentItem): Observable<String> = Observable.fromCallable {
        // The temp file keeps the attachment's extension: "note.m4a" gives ".m4a", and a name
        // without a dot gives ".tmp".
        val file = File.createTempFile("audio", item.file.name.substringAfterLast('.', "tmp").let { ".$it" })
        OkHttpClient().newCall(Request.Builder().url(item.uri).build()).execute().use { response ->
            file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
        }
        file.absolutePath
    }.subscribeOn(Schedulers.io())

    fun setSource(path: String) {
        source = path
        if (attached) ready()
    }

    fun toggle() {
        if (player != null) stop() else play()
    }

    private fun play() {
        val path = source ?: return
        // Busy lasts until the prepared listener calls ready, or until stop runs.
        busy()
        player = MediaPlayer().apply {
            setDataSource(path)
            setOnPreparedListener {
                it.start()
                ready()
                playing()
            }
            setOnCompletionListener { stop() }
            // Returning true marks the error as handled, so no completion callback follows.
            setOnErrorListener { _, _, _ -> stop(); true }
            prepareAsync()
        }
    }

    private fun stop() {
        player?.release()
        player = null
        // The player is released even when detached; only the callbacks are skipped.
        if (attached) {
            stopped()
            if (source != null) ready()
        }
    }
}
