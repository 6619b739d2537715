/*
 * uri is rebuilt from file on each read as a file Uri, and imageUrl is its string form, used for
 * image loading.
 */
package pl.norratix.gminformix.domain.models

import android.net.Uri
import java.io.File

/**
 * A photo or video picked for sending, copied to a file of the app's own; release deletes that copy
 * (again harmlessly).
 */
class Preview(val file: File, val isVideo: Boolean = false) {
    val uri: Uri
        get() = Uri.fromFile(file)

    fun imageUrl(): String = uri.toString()

    fun release() {
        file.delete()
    }
}
