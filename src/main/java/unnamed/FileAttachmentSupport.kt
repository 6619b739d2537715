/*
 * Supplies the pieces FileAttachmentView is wired with. Function objects find its child views by
 * id, and read the url, name and size through withAttachment from whichever kind of attachment it
 * holds. Another builds a FileManager that resets the state label after a download. For clicks,
 * ClickToUrl turns a click into the view's url, IsNotEmpty rejects null or empty text, and
 * OnFileClick opens the file, first asking for storage permission when the view has a checker.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.view.components.message.attachment.FileAttachmentView
import rx.functions.Action1
import rx.functions.Func1

/*
 * What a file attachment's view is built from: its views in view_file, and the address, name and
 * size of the attachment it shows (a message's RealmAttachment or a GOK MessageAttachmentItem).
 */

class FileNameInitializer(private val view: FileAttachmentView) : () -> TextView {
    /**
     * The child is looked up in the view's own hierarchy each time this is invoked.
     */
    override fun invoke(): TextView = view.findViewById(R.id.file_name)
}

class FileSizeInitializer(private val view: FileAttachmentView) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.file_size)
}

class FileIconInitializer(private val view: FileAttachmentView) : () -> ImageView {
    override fun invoke(): ImageView = view.findViewById(R.id.file_icon)
}

class StateLabelInitializer(private val view: FileAttachmentView) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.file_state)
}

class UrlInitializer(private val view: FileAttachmentView) : () -> String {
    /**
     * withAttachment picks the Realm or the GOK action by the attachment's kind; a null result
     * from it becomes the empty string, so the url is never null.
     */
    override fun invoke(): String = view.withAttachment<String> {
        // A Realm attachment with no url maps to an empty string, which IsNotEmpty rejects.
        setRealmAction { it.url ?: "" }
        setGokAction { it.uri }
    } ?: ""
}

class NameInitializer(private val view: FileAttachmentView) : () -> String {
    override fun invoke(): String = view.withAttachment<String> {
        setRealmAction { it.name ?: "" }
        // For a GOK attachment, the name is the name of its file.
        setGokAction { it.file.name }
    } ?: ""
}

class SizeInitializer(private val view: FileAttachmentView) : () -> Long {
    override fun invoke(): Long = view.withAttachment<Long> {
        setRealmAction { it.size }
        // GOK attachments report 0 bytes, which formatSize shows as "0 B".
        setGokAction { 0L }
    } ?: 0L
}

class FileManagerInitializer(private val view: FileAttachmentView, private val context: Context) : () -> FileManager {
    /**
     * The context is cast to Activity, and the cast throws for any other context. No fragment is
     * passed, so the viewer is started from the activity.
     */
    override fun invoke() = FileManager(context as Activity, null) {
        // FileManager posts this to the main thread after it has downloaded and opened the file,
        // so the label can be changed here.
        onSuccess { view.showStoredLabel() }
        // Failures, including having no app that can view the file, go only to log(); nothing is
        // shown on the view from here.
        onFailure { it.log() }
    }
}

/** Shows the state label again, after a download stored the file. */
private fun FileAttachmentView.showStoredLabel() = findViewById<TextView>(R.id.file_state).setText(stateText(R.string.see))

object FileUtils {
    // The extension is lowercased before the lookup, so a url ending in report.PDF still maps to a
    // type. A url with no extension the parser accepts gives an empty extension, and then null.
    fun mimeTypeOf(url: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url).lowercase())

    /** A size in bytes as text: 512 B, 2.5 kB, 1.2 MB. */
    fun formatSize(size: Long): String = when {
        // Binary units: 1536 bytes is 1536 / 1024 = 1.5 kB, while 1023 stays "1023 B".
        // String.format uses the default locale, so the decimal mark may be a comma.
        size < 1024 -> "$size B"
        size < 1024 * 1024 -> String.format("%.1f kB", size / 1024.0)
        else -> String.format("%.1f MB", size / (1024.0 * 1024.0))
    }
}

object FileIcons {
    @DrawableRes
    fun iconFor(mimeType: String?): Int = if (mimeType?.startsWith("image/") == true) R.drawable.file_image else R.drawable.file_generic
}

/** A click on the attachment gives its address. */
class ClickToUrl(private val view: FileAttachmentView) : Func1<Void, String> {
    /**
     * The click carries no value; the result is the view's url at the moment of the click.
     */
    override fun call(click: Void?): String = view.url
}

object IsNotEmpty : Func1<String, Boolean> {
    /**
     * Null counts as empty.
     */
    override fun call(text: String?): Boolean = !text.isNullOrEmpty()
}

/** Opens the clicked attachment, once the app may write the download. */
class OnFileClick(private val view: FileAttachmentView) : Action1<String> {
    override fun call(url: String) {
        // Rebuilds a RealmAttachment from the view's name and size and the clicked url. The view's
        // synced file is passed along so that a copy already stored opens without downloading.
        val open = { view.fileManger.open(RealmAttachment(view.name, url, view.size), view.syncedFile) }
        val checker = view.permissionChecker
        // With no checker the file opens at once. Otherwise open is handed to
        // checkStoragePermission as the action to run, which needs the view's context to be an
        // Activity.
        if (checker == null) open() else checker.checkStoragePermission(view.context as Activity, open)
    }
}

fun View.stateText(@StringRes text: Int): CharSequence = context.getString(text)
