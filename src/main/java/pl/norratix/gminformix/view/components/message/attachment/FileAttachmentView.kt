/*
 * Shows a file attachment inside a message. Construction inflates R.layout.view_file and fills in
 * the file name, the formatted size and an icon chosen from the mime type. On attach, a state
 * label is set from whether a RealmSyncedAttachment with the same url exists in the default Realm.
 * Each click is mapped through ClickToUrl, filtered by IsNotEmpty and handed to OnFileClick, and
 * the caller owns the returned Subscription.
 */
package pl.norratix.gminformix.view.components.message.attachment

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import io.realm.Realm
import pl.norratix.gminformix.data.model.RealmSyncedAttachment
import rx.Subscription
import norratix.groups_only.R
import unnamed.ClickToUrl
import unnamed.FileIconInitializer
import unnamed.FileIcons
import unnamed.FileManager
import unnamed.FileManagerInitializer
import unnamed.FileNameInitializer
import unnamed.FileSizeInitializer
import unnamed.FileUtils
import unnamed.IsNotEmpty
import unnamed.NameInitializer
import unnamed.OnFileClick
import pl.norratix.gminformix.utils.PermissionChecker
import unnamed.SizeInitializer
import unnamed.StateLabelInitializer
import unnamed.UrlInitializer
import unnamed.stateText

@SuppressLint("ViewConstructor") class FileAttachmentView(
  context: Context,
  model: Any,
  internal val permissionChecker: PermissionChecker?
) : AttachmentView(context, model) {

  override
  val resId: Int =
    R.layout.view_file

  private
  val fileName: TextView by lazy(FileNameInitializer(this))

  private
  val fileSize: TextView by lazy(FileSizeInitializer(this))

  private
  val fileIcon: ImageView by lazy(FileIconInitializer(this))

  private
  val stateLabel: TextView by lazy(StateLabelInitializer(this))

  internal
  val url: String by lazy(UrlInitializer(this))

  internal
  val name: String by lazy(NameInitializer(this))

  internal
  val size: Long by lazy(SizeInitializer(this))

  private
  /**
   * This is recomputed from url on every read and can be null, which is passed to
   * FileIcons.iconFor unchanged.
   */
  val mimeType: String? get() = FileUtils.mimeTypeOf(url)

  internal
  /**
   * The view's context is captured when this is first read.
   */
  val fileManger: FileManager by lazy(FileManagerInitializer(this, context))

  init {

    // The layout is inflated into this view before the next lines make the first reads of the lazy
    // view and value fields.
    FrameLayout.inflate(context, resId, this)

    fileName.setText(name)
    // The raw size is kept in size, and only the formatted text is shown.
    fileSize.setText(FileUtils.formatSize(size))
    fileIcon.setImageResource(FileIcons.iconFor(mimeType))
  }

  // Detached copy of the locally stored attachment for this url, if any
  internal
  val syncedFile: RealmSyncedAttachment? get() =
    Realm.getDefaultInstance().use {
      it.where(RealmSyncedAttachment::class.java)
        .equalTo("url", url)
        .findFirst()
        ?.let { attachment -> it.copyFromRealm(attachment) }
    }

  override
  fun subscribe(): Subscription =
    RxView.clicks(this).map(ClickToUrl(this))
            .filter(IsNotEmpty)
            .subscribe(OnFileClick(this))

  override
  fun onAttachedToWindow() {

    super.onAttachedToWindow()

    // Offers a download until the file is stored locally
    stateLabel.text = stateText(if (syncedFile == null) R.string.download else R.string.see)
  }

}
