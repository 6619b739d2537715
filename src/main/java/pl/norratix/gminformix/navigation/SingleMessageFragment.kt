/*
 * Shows one message from a sender as a page in the sender's message pager, rendering whatever the
 * injected SingleMessagePresenter pushes into it through the SingleMessageView callbacks.
 * newInstance builds the fragment, and onCreate reads its arguments to inject the presenter
 * through a MessageModule. onViewCreated hands the view to the presenter, which then drives the
 * content, label, time, attachments, gallery and poll; onDestroyView releases it. Toolbar calls
 * are ignored because the pager owns the toolbar, and the poll screen is reached through the
 * sender messages screen's navigation action.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_new_message.*
import norratix.groups_only.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener
import pl.norratix.gminformix.activity.GalleryActivity
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.gcm.PushType
import pl.norratix.gminformix.utils.PermissionChecker
import pl.norratix.gminformix.utils.extensions.getColorCompat
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.adapter.MessageGalleryAdapter
import pl.norratix.gminformix.view.components.message.LocationView
import pl.norratix.gminformix.view.components.message.attachment.AudioAttachmentView
import pl.norratix.gminformix.view.components.message.attachment.FileAttachmentView
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.MessageModule
import unnamed.PollModule
import unnamed.SingleMessagePresenter
import unnamed.SingleMessageView
import unnamed.loadImage
import unnamed.toDateString
import unnamed.toDateTime

/**
 * One page of the sender's messages: the message as NewMessageFragment shows it, under the pager's
 * toolbar.
 */
class SingleMessageFragment : Fragment(), SingleMessageView, LoadingView by LoadingViewFactory.create(),
    PermissionChecker by PermissionChecker.create() {

    /**
     * Set only in onCreate, and only when the application and its component manager are found;
     * every later call on the presenter depends on that.
     */
    @Inject lateinit var presenter: SingleMessagePresenter

    /**
     * Read from the arguments on each access, so it throws when the fragment was not built by
     * newInstance or the message id is missing.
     */
    private val messageId get() = requireArguments().getString(ARG_MESSAGE_ID)!!

    companion object {
        private const val ARG_TERYT_ID = "arg:teryt_id"
        private const val ARG_TOWN_ID = "arg:town_id"
        private const val ARG_SENDER_ID = "arg:sender_id"
        private const val ARG_MESSAGE_ID = "arg:message_id"

        /**
         * The only way the page is built: every value the page later reads from its arguments must
         * be put here.
         */
        fun newInstance(terytId: String, townId: Long, senderId: String, messageId: String) = SingleMessageFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TERYT_ID, terytId)
                putLong(ARG_TOWN_ID, townId)
                putString(ARG_SENDER_ID, senderId)
                putString(ARG_MESSAGE_ID, messageId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val senderId = requireArguments().getString(ARG_SENDER_ID)!!
        // Reuses the message component if one exists, otherwise creates it, then extends it with a
        // MessageModule for a group message; the sender id fills both sender slots of the module.
        AppLookup.findApplication(this)?.componentManager
            ?.let { it.messageComponent ?: it.createMessageComponent() }
            ?.plus(MessageModule(PushType.GROUP_MESSAGE, messageId, senderId, senderId))
            ?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_new_message, container, false).apply {
            // The layout's own toolbar is hidden because the pager above this page shows its
            // toolbar.
            findViewById<View>(R.id.toolbar).hide()
            // The progress overlay goes inside message_root, so loading covers the message rather
            // than the whole pager.
            initProgressBar(findViewById(R.id.message_root))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click is wired before setView, so the bookmark responds as soon as the presenter
        // starts rendering.
        message_bookmark.onClick { presenter.onBookmarkClick() }
        presenter.setView(this)
    }

    override fun onDestroyView() {
        // The presenter lets go of the view while the views still exist, before super tears them
        // down.
        presenter.destroyView()
        super.onDestroyView()
    }

    // The pager's toolbar belongs to the sender messages screen.
    override fun setToolbarTitle(value: String) = Unit

    override fun setToolbarAction(imageId: Int, up: () -> Unit) = Unit

    override fun setOnNavigationClick(up: () -> Unit) = Unit

    override fun showContent(content: CharSequence) {
        message_scroll_view.show()
        message_content.text = content
        // LinkMovementMethod makes link spans in the content respond to taps; without it links are
        // drawn but do nothing.
        message_content.movementMethod = LinkMovementMethod()
    }

    override fun showLabel(color: Int, resId: Int) {
        message_label.show()
        // color is a colour resource resolved against the activity; resId is the label's string
        // resource.
        message_label.setBackgroundColor(requireActivity().getColorCompat(color))
        message_label.setText(resId)
    }

    override fun hideLabel() = message_label.hide()

    override fun showTime(time: Long, backgroundRes: Int) {
        message_time.text = time.toDateTime(requireActivity()).value
        message_time.backgroundResource = backgroundRes
    }

    override fun showSenderLogo(url: String) = message_sender_logo.loadImage(url)

    override fun showLogoPlaceholder(name: String) {
        message_sender_logo.name = name
    }

    override fun showGroups(groups: String) {
        message_source.text = groups
    }

    override fun setBookmarkImage(imageRes: Int) {
        message_bookmark.imageResource = imageRes
    }

    /**
     * Each call appends a view and nothing here clears the container, so every attachment should
     * be shown once per view.
     */
    override fun showAudioAttachment(attachment: RealmAttachment) =
        message_attachments_container.addView(AudioAttachmentView(requireActivity(), attachment))

    override fun showFileAttachment(attachment: RealmAttachment) =
        message_attachments_container.addView(FileAttachmentView(requireActivity(), attachment, this))

    override fun showLocation(location: String) {
        message_location_container.show()
        message_location.text = location
    }

    /**
     * The map point goes into the attachments container, not into the location container used for
     * the text address.
     */
    override fun showGeoLocation(lat: Double, lng: Double) =
        message_attachments_container.addView(LocationView(requireActivity(), lat, lng))

    override fun hideLocation() = message_location_container.hide()

    override fun showGallery(urls: List<String>, currentPosition: Int) {
        // A fresh adapter is set on each call; a tap on any image goes to the presenter, which can
        // then open the full screen gallery.
        message_gallery_viewpager.adapter = MessageGalleryAdapter(urls, requireActivity()).apply { click { presenter.onGalleryClick() } }
        message_gallery_viewpager.currentItem = currentPosition
        // The indicator and page tracking exist only for two or more images; for position 0 of 3
        // images the indicator starts at 1/3.
        if (urls.size > 1) {
            showGalleryIndicator(currentPosition + 1, urls.size)
            // Selected page indexes are zero-based and go straight to the presenter.
            message_gallery_viewpager.onPageChangeListener { onPageSelected { presenter.onGalleryPageSelected(it) } }
        }
        message_gallery_container.show()
    }

    override fun hideGallery() = message_gallery_container.hide()

    override fun showGalleryIndicator(page: Int, size: Int) {
        // The caption text followed by page/size, for example the caption then 2/5.
        message_gallery_indicator.text = "${getString(R.string.gallery_caption)} $page/$size"
    }

    override fun renderPoll(poll: RealmPoll) {
        poll_root.show()
        // A sent poll shows the sent image and word; otherwise the expiry date, with expires
        // scaled by 1000 before formatting.
        if (poll.isSent) {
            poll_image.setImageResource(R.drawable.karta_ankieta_wyslane)
            poll_date.text = getString(R.string.sent).uppercase()
        } else {
            poll_image.setImageResource(R.drawable.karta_ankieta)
            poll_date.text = getString(R.string.poll_valid, (poll.expires * 1000).toDateString())
        }
        poll_title.text = poll.title
        // poll_id is read when the button is tapped and must not be null at that moment.
        poll_see_button.onClick { presenter.onPollClick(poll.poll_id!!) }
    }

    override fun openFullScreenGallery(uris: List<String>) =
        GalleryActivity.start(requireActivity(), uris, message_gallery_viewpager.currentItem)

    override fun goToPollView(pollId: String) {
        AppLookup.findApplication(this)?.componentManager?.run {
            // The poll component is built from the sender component with this message's id and
            // registered before navigating, so the poll screen can be injected; without a sender
            // component nothing is registered.
            componentSender()?.plus(PollModule(messageId))?.let { setPollComponent(it) }
        }
        // The action belongs to the sender messages destination that hosts this page, so the found
        // controller's current destination must be that screen.
        findNavController().navigate(SenderMessgesFragmentDirections.actionSenderMessgesFragmentToPollFragment(pollId))
    }
}
