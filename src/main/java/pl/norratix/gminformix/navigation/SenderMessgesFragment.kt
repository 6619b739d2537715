/*
 * Shows one sender's messages as a swipeable pager with a toolbar share action, driven by
 * SenderMessagesPresenter. onCreate injects the sender and presenter and starts the presenter with
 * the navigation argument's message id. onViewCreated attaches this fragment as the presenter's
 * view, which calls back into setupPager, setToolbarColor and the share methods. onDestroyView
 * ends the presenter.
 */
package pl.norratix.gminformix.navigation

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import javax.inject.Inject
import javax.inject.Named
import org.jetbrains.anko.share
import org.jetbrains.anko.support.v4.onPageChangeListener
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.presenter.SenderMessagesPresenter
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.SenderMessagesView
import pl.norratix.gminformix.view.adapter.MessagesFragmentPagerAdapter
import pl.norratix.gminformix.utils.PermissionChecker
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import norratix.groups_only.R
import pl.norratix.gminformix.utils.extensions.getColorCompat
import unnamed.AppLookup
import unnamed.Captain
import unnamed.LoadingViewFactory
import unnamed.cancelNotification
import unnamed.share

class SenderMessgesFragment : BackNavigationFragment(),
        SenderMessagesView,
        LoadingView by LoadingViewFactory.create(),
        PermissionChecker by PermissionChecker.create(),
        ToolbarManager {

    private val args: SenderMessgesFragmentArgs by navArgs()

    @Inject @field:Named("senderCopy") lateinit var sender: RealmSender
    @Inject lateinit var presenter: SenderMessagesPresenter

    /**
     * Looked up on every access; valid only while the fragment has a view, since the cast to the
     * non-null Toolbar type fails when view is null.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun init() {
        attachToolbar(this)
        toolbar.apply {
            setBackgroundColor(requireActivity().getColorCompat(R.color.theme_blue))
        }
        // The share item reads the pager's current index at click time, so it always refers to the
        // page on screen.
        inflateMenu(R.menu.menu_message) {
            when (itemId) {
                R.id.action_share -> {
                    val pager = requireView().findViewById<ViewPager>(R.id.messages_pager)
                    presenter.shareMessage(pager.currentItem)
                }
            }
        }
    }

    /** A page keeps the action that waits for a permission: the granted result goes on to the pages. */
    override fun invokePendingAction() =
        childFragmentManager.fragments.filterIsInstance<PermissionChecker>().forEach { it.invokePendingAction() }

    override fun share(content: String, subject: String) {
        requireActivity().share(content, subject)
    }

    /**
     * When the fragment is detached, activity is null and nothing is cancelled.
     */
    override fun cancelNotificationByMessageId(messageId: String) {
        activity?.cancelNotification(messageId)
    }

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before presenter.start; if the application lookup yields null,
        // nothing is injected and the next line throws UninitializedPropertyAccessException.
        AppLookup.findApplication(this)?.componentManager
                ?.componentSender()
                ?.inject(this)
        // Runs before any view exists; the view is attached only later, in onViewCreated.
        presenter.start(args.initialMessageId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.screen_messages_container, container, false)
        // Assumes the layout root is a ViewGroup, which the delegated LoadingView uses to host its
        // progress bar.
        initProgressBar(view as ViewGroup)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sender without a name gets an empty title.
        toolbarTitle = sender.name ?: ""
        presenter.attach(this)
    }

    override fun onDestroyView() {
        // Ends the presenter before super tears the view down.
        presenter.end()
        super.onDestroyView()
    }

    // endregion

    // region ui

    override fun setToolbarColor(color: Int) {
        toolbar.setBackgroundColor(requireActivity().getColorCompat(color))
    }

    override fun setupPager(location: RealmLocation, messages: List<RealmMessage>, initialPosition: Int) {
        // Pages live in childFragmentManager, which is where invokePendingAction looks for
        // PermissionChecker pages.
        requireView().findViewById<ViewPager>(R.id.messages_pager)
                .adapter = MessagesFragmentPagerAdapter(location, messages, childFragmentManager)
        // Set after the adapter so the pages exist; for example, initialPosition 2 opens on the
        // third message.
        requireView().findViewById<ViewPager>(R.id.messages_pager)
                .currentItem = initialPosition
        requireView().findViewById<ViewPager>(R.id.messages_pager)
                .onPageChangeListener {
                    onPageSelected {
                        presenter.select(it)
                        Captain.pageSelected(it)
                    }
                }
    }

    override fun shareWithImage(content: String, subject: String, imageUri: Uri) {
        this.requireActivity().share(content, subject, imageUri)
    }

    // endregion
}
