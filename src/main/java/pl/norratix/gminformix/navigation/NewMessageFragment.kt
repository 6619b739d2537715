/*
 * Shows a single group message on a detail screen. onCreate takes a message component from the
 * application's component manager and extends it with a MessageModule built from the navigation
 * arguments; that injection supplies the presenter, sender and location, and without it the screen
 * goes back. onViewCreated binds the click handlers and passes the fragment to the presenter
 * through setView, and the presenter then fills the layout through the show and hide methods
 * below. While the screen is resumed, a bus subscription asks the presenter to set up the message
 * again after each MessageRefreshFinishedEvent. Back presses go to this fragment between onAttach
 * and onDetach.
 */
package pl.norratix.gminformix.navigation

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import javax.inject.Inject

import kotlinx.android.synthetic.main.view_new_message.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

import pl.norratix.gminformix.activity.GalleryActivity
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.eventbus.MessageRefreshFinishedEvent
import pl.norratix.gminformix.gcm.PushType
import pl.norratix.gminformix.view.adapter.MessageGalleryAdapter
import pl.norratix.gminformix.view.components.message.LocationView
import pl.norratix.gminformix.view.components.message.attachment.AudioAttachmentView
import pl.norratix.gminformix.view.components.message.attachment.FileAttachmentView
import pl.norratix.gminformix.worker.RefreshNotificationCounterWorker

import rx.Subscription

import norratix.groups_only.R

import pl.norratix.gminformix.utils.PermissionChecker
import pl.norratix.gminformix.utils.extensions.getColorCompat as color
import pl.norratix.gminformix.utils.extensions.hide as gone
import pl.norratix.gminformix.utils.extensions.show as visible
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.MessageModule
import unnamed.PollModule
import unnamed.RxBus
import unnamed.SingleMessagePresenter
import unnamed.SingleMessageView
import unnamed.loadImage
import unnamed.log
import unnamed.toDateString
import unnamed.toDateTime

class NewMessageFragment : BackNavigationFragment(), SingleMessageView,
        LoadingView by LoadingViewFactory.create(), HostActivity.BackPressListener,
        PermissionChecker by PermissionChecker.create(), ToolbarManager, AnkoLogger {


    /**
     * Holds messageId, senderId and tabSource, which onCreate and goToPollView read.
     */
    private val args: NewMessageFragmentArgs by navArgs()
    /**
     * Lazy because getString needs an attached fragment; it is first resolved when a gallery or
     * indicator is rendered.
     */
    private val galleryCaption: String by lazy { getString(R.string.gallery_caption) }

    /**
     * Set only when injection in onCreate succeeds, so onViewCreated and onDestroyView check
     * isInitialized before using it.
     */
    @Inject lateinit var presenter: SingleMessagePresenter
    /**
     * Supplies the toolbar title and the base of the poll component built in goToPollView.
     */
    @Inject lateinit var sender: RealmSender
    @Inject lateinit var location: RealmLocation

    private var updateSubscription: Subscription? = null

    /**
     * Looked up from the current view on every access, so it is only usable while the view exists.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun setToolbarTitle(value: String) {
        super<ToolbarManager>.setToolbarTitle(value)
    }

    override fun setToolbarAction(imageId: Int, up: () -> Unit) {
        super<ToolbarManager>.setToolbarAction(imageId, up)
    }

    override fun setOnNavigationClick(up: () -> Unit) {
        super<ToolbarManager>.setOnNavigationClick(up)
    }

    override fun showContent(content: CharSequence) {
        message_scroll_view.visible()
        message_content.text = content
        // Lets link spans in the content respond to taps.
        message_content.movementMethod = LinkMovementMethod()
    }

    override fun showLabel(color: Int, resId: Int) {
        message_label.visible()
        // The color argument is a resource id, resolved through the activity before it is applied.
        message_label.setBackgroundColor(requireActivity().color(color))
        message_label.text = resources.getString(resId)
    }

    override fun hideLabel() {
        message_label.gone()
    }

    override fun showTime(time: Long, backgroundRes: Int) {
        message_time.text = time.toDateTime(requireActivity()).value
        message_time.backgroundResource = backgroundRes
    }

    override fun showSenderLogo(url: String) {
        message_sender_logo.loadImage(url)
    }

    override fun showLogoPlaceholder(name: String) {
        message_sender_logo.name = name
    }

    override fun showGroups(groups: String) {
        message_source.text = groups
    }

    override fun setBookmarkImage(imageRes: Int) {
        message_bookmark.imageResource = imageRes
    }

    override fun showAudioAttachment(attachment: RealmAttachment) {
        // Each call appends a new view to the container; nothing here clears it first.
        message_attachments_container.addView(AudioAttachmentView(requireActivity(), attachment))
    }

    override fun showFileAttachment(attachment: RealmAttachment) {
        message_attachments_container.addView(FileAttachmentView(requireActivity(), attachment, this@NewMessageFragment))
    }

    override fun showLocation(location: String) {
        message_location_container.visible()
        message_location.text = location
    }

    override fun showGeoLocation(lat: Double, lng: Double) {
        message_attachments_container.addView(LocationView(requireActivity(), lat, lng))
    }

    override fun hideLocation() {
        message_location_container.gone()
    }

    /**
     * With three urls and currentPosition 0, the pager opens on page 0 and the indicator reads the
     * caption then "1/3". With a single url, no position, indicator text or page listener is set.
     */
    override fun showGallery(urls: List<String>, currentPosition: Int) {
        message_gallery_viewpager.adapter = MessageGalleryAdapter(urls, requireActivity()).apply { click { presenter.onGalleryClick() } }
        if (urls.size > 1) {
            message_gallery_viewpager.currentItem = currentPosition
            message_gallery_indicator.text = "${galleryCaption} ${currentPosition + 1}/${urls.size}"
            message_gallery_viewpager.onPageChangeListener {
                onPageSelected { presenter.onGalleryPageSelected(it) }
                // only reads the presenter, which fails early if it was never injected
                presenter
            }
        }
        message_gallery_container.visible()
    }

    override fun hideGallery() {
        message_gallery_container.gone()
    }

    /**
     * The page is shown as given, while showGallery adds 1 to its zero-based position itself.
     */
    override fun showGalleryIndicator(page: Int, size: Int) {
        message_gallery_indicator.text = "${galleryCaption} $page/$size"
    }

    override fun renderPoll(poll: RealmPoll) {
        poll_root.visible()
        if (poll.isSent) {
            poll_image.setImageResource(R.drawable.karta_ankieta_wyslane)
            poll_date.text = resources.getString(R.string.sent).toUpperCase()
        } else {
            poll_image.setImageResource(R.drawable.karta_ankieta)
            // expires is multiplied by 1000 before formatting, so a value of 60 is passed on as
            // 60000.
            poll_date.text = resources.getString(R.string.poll_valid, (poll.expires * 1000).toDateString())
        }
        poll_title.text = poll.title
        // poll_id is force-unwrapped when the button is tapped, so a poll without an id throws at
        // that point.
        poll_see_button.onClick { presenter.onPollClick(poll.poll_id!!) }
    }

    override fun openFullScreenGallery(uris: List<String>) {
        // The full-screen gallery opens at the page the pager currently shows.
        GalleryActivity.start(requireActivity(), ArrayList(uris), message_gallery_viewpager.currentItem)
    }

    override fun goToPollView(pollId: String) {
        // If the application or its component manager is not found, no poll component is set, but
        // navigation below still happens.
        AppLookup.findApplication(this)?.componentManager?.let { manager ->
            with(manager) {
                val component = with(createSenderComponent(sender)) {
                    // The poll module is keyed by the message id; the poll id only travels in the
                    // navigation arguments.
                    plus(PollModule(args.messageId))
                }
                setPollComponent(component)
            }
        }
        findNavController().navigate(NewMessageFragmentDirections.actionNewMessageFragmentToPollFragment(pollId))
    }

    /**
     * Returning true marks the back press as handled here.
     */
    override fun onBackPressed(): Boolean {
        goBack()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses an existing message component and creates one only when none is held.
        val component = AppLookup.findApplication(this)?.componentManager?.let {
            it.messageComponent ?: it.createMessageComponent()
        }
        val module = MessageModule(PushType.GROUP_MESSAGE, args.messageId, args.senderId, args.tabSource)
        val planner = component?.plus(module)
        // On this branch the lateinit fields stay unset and the screen leaves.
        if (planner == null) {
            goBack()
        } else {
            planner.inject(this)
        }
        // Enqueued whether or not injection succeeded.
        RefreshNotificationCounterWorker.enqueue(messageId = args.messageId)
    }

    /**
     * attachToRoot is false because the fragment manager adds the view itself; the progress bar is
     * set up inside message_root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.view_new_message, container, false).apply {
        initProgressBar(find<ViewGroup>(R.id.message_root))
    }

    override fun onResume() {
        super.onResume()
        // The filter compares exact classes, so subclasses of the event are not delivered. An
        // error is logged and ends the subscription until the next onResume.
        updateSubscription = RxBus.busSubject
                .filter { it.javaClass == MessageRefreshFinishedEvent::class.java }
                .map { it as MessageRefreshFinishedEvent }
                .subscribe(
                        { presenter.setupMessage(it.tabSource) },
                        { it.log() }
                )
    }

    override fun onPause() {
        // Paired with onResume, so refresh events that arrive while paused are not handled.
        updateSubscription?.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        // The presenter is not set when injection failed in onCreate.
        if (::presenter.isInitialized) presenter.destroyView()
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When there is no host activity, no listener is registered.
        hostActivity?.registerBackPressListener(this)
    }

    override fun onDetach() {
        hostActivity?.unregisterBackPressListener(this)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without injection the screen is already leaving (see onCreate): nothing is bound.
        if (!::presenter.isInitialized) return
        message_gallery_viewpager.onClick { presenter.onGalleryClick() }
        message_bookmark.onClick { presenter.onBookmarkClick() }

        // Called after the click handlers are bound, so the presenter fills an already wired view.
        presenter.setView(this)

        setOnNavigationClick { goBack() }
        // Falls back to an empty title when the sender has no name.
        setToolbarTitle(sender.name ?: "")
    }

}
