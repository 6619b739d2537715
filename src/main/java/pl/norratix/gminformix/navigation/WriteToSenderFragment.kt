/*
 * Shows a chat-style message list for one injected sender, plus an input bar, and acts as the view
 * for an injected presenter. The lifecycle sets things up in order: onAttach registers for camera
 * results, onCreate injects and builds the adapter, onActivityCreated creates the file and camera
 * managers, and onViewCreated wires the list and input and attaches the presenter last. Input
 * actions notify the presenter, then run a permission check before the camera, gallery or recorder
 * starts. Camera results come back through onReceiveData and reach the presenter as previews, and
 * the presenter pushes messages back through refreshMessages.
 */
package pl.norratix.gminformix.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import io.realm.RealmResults
import javax.inject.Inject
import javax.inject.Named
import kotlinx.android.synthetic.main.screen_direct_communction.*
import pl.norratix.gminformix.activity.GalleryActivity
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmSyncedAttachment
import pl.norratix.gminformix.view.adapter.ChatMessageAdapter
import norratix.groups_only.R
import org.jetbrains.anko.attempt
import pl.norratix.gminformix.domain.models.Preview
import pl.norratix.gminformix.utils.PermissionChecker
import pl.norratix.gminformix.utils.extensions.getColorCompat as colorCompat
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import unnamed.AppLookup
import unnamed.CameraManager
import unnamed.FileManager
import unnamed.LoadingViewFactory
import unnamed.WriteToUsPresenter
import unnamed.WriteToUsView
import unnamed.applyColor
import unnamed.subscribe

class WriteToSenderFragment : BackNavigationFragment(), WriteToUsView, LoadingView by LoadingViewFactory.create(), PermissionChecker by PermissionChecker.create(), HostActivity.CameraManagerListener, ToolbarManager {
	@Inject
	lateinit
	/**
	 * Injected in onCreate. It is attached at the end of onViewCreated and detached in
	 * onDestroyView, so presenter callbacks only arrive while the view exists.
	 */
	var presenter: WriteToUsPresenter

	@Inject
	@field:Named("senderCopy")
	lateinit var sender: RealmSender

	override fun goBack() {
		view?.hide()
		super.goBack()
	}


	/**
	 * Both managers are created in onActivityCreated. The input-bar handlers, open and
	 * onReceiveData all rely on that having run first.
	 */
	lateinit private var cameraManager: CameraManager
	lateinit private var fileManager: FileManager

	lateinit private var adapter: ChatMessageAdapter

	fun goToRecordAudioView() {
		NavHostFragment.findNavController(this).navigate(R.id.action_writeToSenderFragment_to_recordAudioFragment)
	}

	override fun setTitle(title: String) {
		toolbarTitle = title
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		fileManager = FileManager(activity!!, this) { onSuccess {}; onFailure {} }
		cameraManager = CameraManager(activity!!)
	}

	override fun onAttach(context: Context) {
		// Paired with the unregister in onDetach, so camera results are forwarded here only while
		// the fragment is attached.
		hostActivity?.registerCameraManagerListener(this)
		super.onAttach(context)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppLookup.findApplication(this)?.componentManager?.messageComponentBuilder()?.inject(this)
		// Built after injection because it needs sender. It starts empty until the presenter calls
		// refreshMessages.
		adapter = ChatMessageAdapter(emptyList(), sender)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.screen_direct_communction, container, false).apply {
			// The progress overlay is added to the inflated root, so the layout's root must be a
			// ViewGroup for this cast to hold.
			initProgressBar(this as ViewGroup)
		}
	}

	override fun onDestroyView() {
		presenter.detachView()
		super.onDestroyView()
	}

	override fun onDetach() {
		hostActivity?.unregisterCameraManagerListener(this)
		super.onDetach()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		attachToolbar(this)
		applyColor(toolbar, requireActivity().colorCompat(R.color.theme_blue))

		// Setup EmptyView
		direct_communication_list.emptyView = direct_communication_empty

		// Setup RecyclerView
		direct_communication_list.layoutManager = LinearLayoutManager(requireActivity()).apply { stackFromEnd = true }
		direct_communication_list.adapter = adapter.apply {
			imageClick { _, url -> presenter.onImageClick(url) }
			videoClick { presenter.onVideoClick(it) }
			fileClick { presenter.onFileClick(it) }
		}

		// Scroll to the last item now and whenever the list's bottom edge moves (e.g. keyboard opens)
		attempt {
			direct_communication_list.adapter?.let {
				direct_communication_list.smoothScrollToPosition(it.itemCount - 1)
			}
		}

		// Reacts only when the list's bottom edge actually moves. The jump to the last item waits
		// 100 ms so the new layout settles first.
		direct_communication_list.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
			if (bottom != oldBottom) {
				direct_communication_list.postDelayed({
					// The view may be gone by the time this runs.
					direct_communication_list?.adapter?.let {
						direct_communication_list.scrollToPosition(it.itemCount - 1)
					}
				}, 100)
			}
		}


		// Setup message input field
		direct_communication_input.apply {
			setOnRecordAudioClick {
				presenter.onRecordAudioClick()
				// The presenter is told about the click before the permission check, so it hears
				// of it even if the permission is refused.
				checkAudioPermission(activity!!) { goToRecordAudioView() }
			}
			setOnCameraClick {
				presenter.onCameraClick()
				checkTakingPicturePermission(activity!!) { cameraManager.takePicture() }
			}
			setOnGalleryClick {
				presenter.onGalleryClick()
				checkStoragePermission(activity!!) { cameraManager.pickFromGallery() }
			}
			setOnVideoClick {
				presenter.onVideoRecordClick()
				checkTakingPicturePermission(activity!!) { cameraManager.recordVideo() }
			}
			setOnTextChanged { presenter.onTextChanged(it) }
		}
		// Attached only after every listener is set, so presenter calls find the list and input
		// ready.
		presenter.attachView(this)
	}

	override fun showImage(url: String) {
		// Opens the gallery with this single image, starting at index 0.
		GalleryActivity.start(requireActivity(), listOf(url), 0)
	}

	override fun clearInput() {
		direct_communication_input.clear()
	}

	override fun open(attachment: RealmAttachment, syncedFile: RealmSyncedAttachment?) {
		fileManager.open(attachment, syncedFile)
	}

	override fun goToAttachmentPreviewView(preview: Preview) {
		// The preview goes to the application's component manager rather than into a navigation
		// argument.
		AppLookup.findApplication(this)?.componentManager?.setPreview(preview)
		NavHostFragment.findNavController(this).navigate(R.id.action_writeToSenderFragment_to_attachmentPreviewFragment)
	}

	override fun refreshMessages(messages: RealmResults<RealmMessage>) {
		adapter.setData(messages)
	}

	override fun onReceiveData(requestCode: Int, data: Intent?) {
		// handleResult matches the request code. Only a successful result goes on to the presenter
		// as a preview.
		cameraManager.handleResult(requestCode, data) {
			subscribe {
				onSuccess { presenter.onPreviewReceived(it) }
			}
		}
	}

	/**
	 * Looked up on each access. The cast needs the view to exist, so use this only between
	 * onCreateView and onDestroyView.
	 */
	override val toolbar: Toolbar
		get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

}
