/*
 * Callbacks set in the init block receive each outcome. open shows a stored copy at once.
 * Otherwise it starts a background thread that downloads with OkHttp, saves the file, records it
 * in Realm, and then posts both the viewer launch and the success callback to the main looper.
 * Failures on that thread are posted as well, so its callbacks run on the main thread.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import io.realm.Realm
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmSyncedAttachment

/**
 * Opens attachments: one stored on the device opens in the app the system picks; any other is
 * first downloaded to the app's downloads folder and remembered as a RealmSyncedAttachment.
 */
class FileManager(private val activity: Activity, private val fragment: Fragment?, init: Callbacks.() -> Unit) {

    class Callbacks {
        /**
         * Both callbacks default to doing nothing, so an init block may set just one of them.
         */
        internal var success: (File) -> Unit = {}
        internal var failure: (Throwable) -> Unit = {}

        fun onSuccess(action: (File) -> Unit) { success = action }
        fun onFailure(action: (Throwable) -> Unit) { failure = action }
    }

    private val callbacks = Callbacks().apply(init)
    /**
     * The download thread posts its UI work and callbacks through this handler.
     */
    private val main = Handler(Looper.getMainLooper())

    companion object {
        /** The authority of the app's FileProvider (see the manifest). */
        const val AUTHORITY = "norratix.groups_only.files"
    }

    fun open(attachment: RealmAttachment, syncedFile: RealmSyncedAttachment?) {
        // A synced record points at path/filename. If that file no longer exists, the attachment
        // is downloaded again.
        val stored = syncedFile?.let { File(it.path, it.filename) }
        if (stored != null && stored.exists()) {
            view(stored)
            return
        }
        // Without a url there is nothing to download, and neither callback runs.
        val url = attachment.url ?: return
        Thread {
            try {
                // Uses the app-specific external downloads folder, falling back to internal files
                // when external storage is unavailable (null).
                val folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir
                // Takes the attachment's name if it isn't blank, else the url's last segment: a
                // url ending in /docs/report.pdf gives report.pdf. A file of the same name is
                // overwritten.
                val file = File(folder, attachment.name?.takeIf { it.isNotBlank() } ?: url.substringAfterLast('/'))
                // execute blocks this worker thread. use closes the response on every path, and a
                // status outside 2xx becomes an exception, so the failure callback runs.
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()} for $url")
                    // Streams the body into the file; use closes the output stream.
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                }
                // Realm instances are bound to the thread that opens them, so this one is opened
                // and closed on the download thread.
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction {
                        it.insertOrUpdate(RealmSyncedAttachment(filename = file.name, url = url, path = folder.absolutePath))
                    }
                }
                // On the main thread, the viewer starts first and then the success callback runs.
                main.post {
                    view(file)
                    callbacks.success(file)
                }
            } catch (e: Exception) {
                main.post { callbacks.failure(e) }
            }
        }.start()
    }

    private fun view(file: File) {
        val uri = FileProvider.getUriForFile(activity, AUTHORITY, file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, FileUtils.mimeTypeOf(file.name) ?: "*/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // The intent is started from the fragment when there is one, else from the activity.
            fragment?.startActivity(intent) ?: activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app can view the type, the failure callback is called instead of the
            // exception propagating.
            callbacks.failure(e)
        }
    }
}
