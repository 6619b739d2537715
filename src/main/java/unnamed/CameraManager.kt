/*
 * Photo and video captures write into fixed cache files, and each new capture deletes its file
 * first. handleResult copies a non-empty capture to a new temp file, so a later capture can't
 * overwrite a preview. Gallery picks are streamed from the content resolver into their own temp
 * file. The caller gets the outcome through PreviewResult.subscribe, which runs onSuccess with the
 * preview or onFailure when there is none.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import pl.norratix.gminformix.domain.models.Preview
import java.io.File

/**
 * Takes a photo, records a video or picks a photo from the gallery for sending; handleResult turns
 * the activity's result into a Preview (a file in the app's cache).
 */
class CameraManager(private val activity: Activity) {

    companion object {
        /**
         * These codes tell requests apart in handleResult, so the activity must pass its results
         * there.
         */
        const val REQUEST_PHOTO = 7301
        const val REQUEST_VIDEO = 7302
        const val REQUEST_GALLERY = 7303
    }

    private val photoFile get() = File(activity.cacheDir, "camera_photo.jpg")
    private val videoFile get() = File(activity.cacheDir, "camera_video.mp4")

    fun takePicture() = capture(MediaStore.ACTION_IMAGE_CAPTURE, photoFile, REQUEST_PHOTO)

    fun recordVideo() = capture(MediaStore.ACTION_VIDEO_CAPTURE, videoFile, REQUEST_VIDEO)

    private fun capture(action: String, file: File, request: Int) {
        // Deleting first means an empty or missing file afterwards is read as a cancelled capture.
        file.delete()
        val uri = FileProvider.getUriForFile(activity, FileManager.AUTHORITY, file)
        // The camera app writes to the FileProvider URI and needs the write grant to do so.
        activity.startActivityForResult(Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), request)
    }

    fun pickFromGallery() {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
    }

    /** The preview of a request of this manager; nothing for another request or a cancelled one. */
    fun handleResult(requestCode: Int, data: Intent?, block: PreviewResult.() -> Unit) {
        val preview = when (requestCode) {
            // A zero length, which is also what a missing file gives, produces no preview.
            REQUEST_PHOTO -> photoFile.takeIf { it.length() > 0 }?.let { Preview(copy(it, "jpg")) }
            REQUEST_VIDEO -> videoFile.takeIf { it.length() > 0 }?.let { Preview(copy(it, "mp4"), isVideo = true) }
            // A null intent or URI, or a stream the resolver can't open, gives no preview. A
            // gallery pick is always saved with a .jpg name.
            REQUEST_GALLERY -> data?.data?.let { uri ->
                activity.contentResolver.openInputStream(uri)?.use { input ->
                    Preview(File.createTempFile("picked", ".jpg", activity.cacheDir).apply { outputStream().use { input.copyTo(it) } })
                }
            }
            else -> return
        }
        // Runs for this manager's codes even with a null preview, so onFailure also covers
        // cancelled requests.
        PreviewResult(preview).block()
    }

    /**
     * Overwrites the empty temp file that createTempFile has just made, which is why the overwrite
     * flag is needed.
     */
    private fun copy(file: File, extension: String) = File.createTempFile("preview", ".$extension", activity.cacheDir).also { file.copyTo(it, true) }
}

/** The outcome of a camera or gallery request: a preview, or none. */
class PreviewResult(val preview: Preview?)

/**
 * Collects the callbacks set in subscribe's block. One that isn't set does nothing.
 */
class PreviewCallbacks {
    internal var success: (Preview) -> Unit = {}
    internal var failure: () -> Unit = {}

    fun onSuccess(action: (Preview) -> Unit) { success = action }
    fun onFailure(action: () -> Unit) { failure = action }
}

fun PreviewResult.subscribe(init: PreviewCallbacks.() -> Unit) {
    val callbacks = PreviewCallbacks().apply(init)
    // Exactly one callback runs: success with the preview, or failure when there is none.
    preview?.let(callbacks.success) ?: callbacks.failure()
}

/** Colours the toolbar. */
fun applyColor(toolbar: androidx.appcompat.widget.Toolbar, color: Int) = toolbar.setBackgroundColor(color)
