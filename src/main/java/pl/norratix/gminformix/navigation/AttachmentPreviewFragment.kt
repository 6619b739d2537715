/*
 * Gets its presenter from the message component and shows a progress bar by delegation. While
 * attached, it is registered with the host activity, which forwards results to onReceiveData.
 * CameraManager turns a gallery result into a Preview; the presenter receives it and calls
 * addPreview. Send collects the previews of the filled slots and gives them to the presenter.
 */
package pl.norratix.gminformix.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import norratix.groups_only.R
import pl.norratix.gminformix.domain.models.Preview
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.components.SquareImageContainer
import pl.norratix.gminformix.view.components.SquareImageView
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import unnamed.AppLookup
import unnamed.AttachmentPreviewPresenter
import unnamed.AttachmentPreviewView
import unnamed.CameraManager
import unnamed.LoadingViewFactory
import unnamed.loadImage
import unnamed.subscribe

/**
 * The attachments to send to the sender, in the preview slots: the picked one first, more from the
 * gallery by a tap on an empty slot; a tap on a filled slot shows it large.
 */
class AttachmentPreviewFragment : BackNavigationFragment(), AttachmentPreviewView, ToolbarManager,
    LoadingView by LoadingViewFactory.create(), HostActivity.CameraManagerListener {

    @Inject lateinit var presenter: AttachmentPreviewPresenter

    private lateinit var cameraManager: CameraManager

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    private val slots: SquareImageContainer get() = requireView().findViewById(R.id.preview_slots)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered on attach and removed in onDetach before super, so results reach only an
        // attached fragment.
        hostActivity?.registerCameraManagerListener(this)
    }

    override fun onDetach() {
        hostActivity?.unregisterCameraManagerListener(this)
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.messageComponentBuilder()?.inject(this)
        // CameraManager needs the activity, which exists from onAttach on.
        cameraManager = CameraManager(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_attachment_preview, container, false).apply { initProgressBar(this as ViewGroup) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If nothing was injected, the screen leaves at once, skipping the toolbar, the slots and
        // the presenter.
        if (!::presenter.isInitialized) {
            findNavController().navigateUp()
            return
        }
        attachToolbar(this)
        // Only SquareImageView children get the tap handlers; other children of the container are
        // left alone.
        slots.children.filterIsInstance<SquareImageView>().forEach {
            it.onEmptyTap { presenter.onEmptySlotClick() }
            it.onPreviewTap { preview -> showLarge(preview) }
        }
        view.findViewById<View>(R.id.preview_send).setOnClickListener {
            // Takes the filled slots only, in child order: with slots [a, empty, b], the presenter
            // gets [a, b], and with none filled it gets an empty list.
            presenter.send(slots.children.filterIsInstance<SquareImageView>().mapNotNull { it.preview }.toList())
        }
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Guarded because onDestroyView still runs after the early return in onViewCreated.
        if (::presenter.isInitialized) presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Loads the preview's file URL into the large image view.
     */
    private fun showLarge(preview: Preview) = requireView().findViewById<android.widget.ImageView>(R.id.preview_large).loadImage(preview.imageUrl())

    override fun setTitle(title: String) {
        toolbarTitle = title
    }

    override fun addPreview(preview: Preview) {
        // The container picks the slot, and the new preview is then also shown large.
        slots.setPreview(preview)
        showLarge(preview)
    }

    override fun pickFromGallery() = cameraManager.pickFromGallery()

    override fun showSendError() {
        Toast.makeText(requireActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onReceiveData(requestCode: Int, data: Intent?) {
        cameraManager.handleResult(requestCode, data) {
            // Only a successful result reaches the presenter.
            subscribe { onSuccess { presenter.onPreviewReceived(it) } }
        }
    }
}
