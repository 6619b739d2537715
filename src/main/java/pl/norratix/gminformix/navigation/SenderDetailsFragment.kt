/*
 * Shows one sender's header and message list, and forwards every user action to an injected
 * presenter, which calls back through the SenderDetailsView methods to update the screen.
 * Injection happens in onCreate. If it did not happen, onViewCreated leaves the screen at once and
 * onDestroyView skips its teardown. On a working view the list, header, swipe helper and default
 * filter are set up before presenter.attachView, and the presenter is detached after the list
 * drops its adapter. Collapsing the app bar produces a ratio that the presenter turns into calls
 * to setTitleVisible and setTitleContainerVisible.
 */
package pl.norratix.gminformix.navigation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.android.synthetic.main.screen_sender_main.*
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.domain.models.MessageFilter
import pl.norratix.gminformix.navigation.dialog.MessageFiltersDialogFragment
import pl.norratix.gminformix.view.adapter.MessageAdapter
import pl.norratix.gminformix.view.adapter.helper.SimpleItemTouchHelperCallback
import norratix.groups_only.R
import org.jetbrains.anko.attempt
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.topPadding
import pl.norratix.gminformix.utils.extensions.hide as gone
import pl.norratix.gminformix.utils.extensions.show as visible
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.SenderDetailsPresenter
import unnamed.SenderDetailsView
import unnamed.WithTutorial
import unnamed.hasLogo
import unnamed.hideAnimated
import unnamed.loadImage
import unnamed.loadLogo
import unnamed.showAnimated

/**
 * LoadingView and WithTutorial are implemented by delegating to objects built by
 * LoadingViewFactory, and onCreateView uses both of them.
 */
class SenderDetailsFragment : BackNavigationFragment(), SenderDetailsView, LoadingView by LoadingViewFactory.create(), WithTutorial by LoadingViewFactory.createWithTutorial(R.layout.tutorial_sender), MessageFiltersDialogFragment.MessageFiltersDialogListener, ToolbarManager, AnkoLogger {

    @Inject lateinit var presenter: SenderDetailsPresenter
    @Inject lateinit var messageAdapter: MessageAdapter

    /**
     * Looked up again from the current view on each access, so it is only usable while a view
     * exists.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the application, its componentManager or the component is missing, nothing is
        // injected and both lateinit fields stay unset.
        AppLookup.findApplication(this)?.run {
            componentManager?.senderDetailsComponent()?.inject(this@SenderDetailsFragment)
        }

        // Callbacks are registered once per fragment instance, so they stay in place when the view
        // is recreated.
        if (::messageAdapter.isInitialized) {
            with (messageAdapter) {
                itemClick { position, message -> presenter.onMessageClick(position, message) }
                bookmarkClick { messageId -> presenter.toggleBookmark(messageId) }
                onRemoveMessage { messageId -> presenter.removeMessage(messageId) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_sender_main, container, false).apply {
            initProgressBar(this as ViewGroup)
            applyTutorial(this)
        }
    }

    override fun onDestroyView() {
        // Matches the early exit in onViewCreated: without injection, no adapter or presenter view
        // was ever attached.
        if (::presenter.isInitialized) {
            // Clearing the adapter lets the RecyclerView release the adapter, which this fragment
            // keeps across view recreation.
            with (sender_messages_list) {
                adapter = null
            }

            presenter.detachView()
        }

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The screen cannot work without its presenter, so it navigates back instead of building
        // the view.
        if (!::presenter.isInitialized) {
            findNavController().navigateUp()
            return
        }

        with(sender_messages_list) {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            adapter = messageAdapter
        }

        sender_write_to_us.setOnClickListener {
            presenter.onWriteToUsClick()
        }

        setupHeader()

        // Swipe and drag handling comes from a callback that wraps the same adapter the list
        // shows.
        ItemTouchHelper(SimpleItemTouchHelperCallback(messageAdapter)).attachToRecyclerView(sender_messages_list)
        messageAdapter.setFilter(MessageFilter.defaultFilter())

        // Attached last so that presenter callbacks find the list, header and filter already set
        // up.
        presenter.attachView(this)
    }

    override fun setTitleContainerVisible(value: Boolean) {
        // Calls that arrive after the view is destroyed are ignored.
        getView()?.let {
            if (value)
                sender_title_container.visible()
            else
                sender_title_container.gone()
        }
    }

    override fun refreshList() {
        messageAdapter.notifyDataSetChanged()
    }

    override fun setSenderData(sender: RealmSender) {
        // The background image is optional. The name, however, is force-unwrapped in the no-logo
        // branch below.
        if (sender.background != null) {
            sender_background_image.loadImage(sender.background!!)
        }

        sender_title_big.text = sender.name
        sender_title.text = sender.name

        // logoUrl is force-unwrapped, so this branch relies on hasLogo being true only when
        // logoUrl is set.
        if (sender.hasLogo) {
            sender_logo.loadLogo(sender.logoUrl!!, R.drawable.placeholder_logo_big)
            toolbar_sender_logo.loadLogo(sender.logoUrl!!, R.drawable.placeholder_logo_small)
        } else {
            sender_logo.name = sender.name!!
            toolbar_sender_logo.name = sender.name!!
        }
    }

    override fun showWriteToUsButton() {
        sender_write_to_us.visible()
    }

    fun setupHeader() {
        // Left empty because the sender name is shown in the header views instead.
        setToolbarTitle("")

        inflateMenu(R.menu.menu_sender) {
            when(itemId) {
                R.id.action_delete_all -> presenter.deleteAllMessages()
                R.id.action_filter -> presenter.showFilters()
                R.id.action_mark_all_as_read -> presenter.markAllAsRead()
            }
        }

        sender_back.setOnClickListener {
            findNavController().navigateUp()
        }

        sender_app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset runs from 0 when expanded to -totalScrollRange when fully
                // collapsed. For example, an offset of -170 with a range of 200 gives a ratio of
                // 0.85, so the title is shown and the container hidden. The two presenter calls
                // always receive opposite values. A null layout falls back to a range of 1.
                val actual = abs(verticalOffset)
                val total = layout?.totalScrollRange ?: 1
                val ratio = actual.toFloat() / total

                // Past 85% of the collapse the toolbar title takes over from the big header
                val visible = ratio >= 0.85f
                presenter.onTitleVisibilityChanged(visible)
                presenter.onTitleContainerVisibilityChanged(ratio < 0.85f)
            }
        })
    }

    override fun showFiltersDialog(filters: List<MessageFilter>) {
        MessageFiltersDialogFragment.instance(filters).also {
            // Setting the target fragment lets the dialog deliver selectFilter and onConfirm back
            // to this fragment.
            it.setTargetFragment(this, 0)
            it.show(parentFragmentManager, "tag:filters")
        }
    }

    override fun selectFilter(filter: MessageFilter) {
        presenter.applyFilter(filter)
    }

    override fun goToFilteredView(selectedFilter: MessageFilter) {
        // The 500 ms delay runs only if the view exists when this is called. The navigation itself
        // runs later, inside the posted block.
        getView()?.postDelayed({
            findNavController().navigate(SenderDetailsFragmentDirections.actionSenderDetailsFragmentToSenderFilteredDetailsFragment(selectedFilter))
        }, 500)
    }

    override fun goToMessagesView(id: String) {
        findNavController().navigate(SenderDetailsFragmentDirections.actionSenderDetailsFragmentToSenderMessgesFragment(id))
    }

    override fun goToDirectCommunicationView() {
        findNavController().navigate(R.id.action_senderDetailsFragment_to_writeToSenderFragment)
    }

    /**
     * Confirming the dialog only notifies the presenter, which decides what to do next, such as
     * navigating to the filtered view.
     */
    override fun onConfirm(dialog: DialogFragment) {
        presenter.onFiltersConfirmed()
    }

    /**
     * The toolbar is transparent while the compact title is visible and uses the gradient while it
     * is hidden. Each change animates over 200 ms, and the end actions run inside attempt, so any
     * exception they throw is dropped rather than propagated.
     */
    override fun setTitleVisible(value: Boolean) {
        getView()?.let {
            if (value) {
                toolbar.backgroundColor = Color.TRANSPARENT

                toolbar_sender_logo.showAnimated(200L) {
                    attempt {
                        toolbar_sender_logo?.visible()
                    }
                }

                sender_title.showAnimated(200L) {
                    attempt {
                        sender_messages_list.topPadding = 0
                        sender_title.visible()
                    }
                }
            } else {
                toolbar.backgroundResource = R.drawable.toolbar_gradient

                sender_title.hideAnimated(200L) {
                    attempt {
                        sender_messages_list.topPadding = 0
                        sender_title.gone()
                    }
                }

                toolbar_sender_logo.hideAnimated(200L) {
                    attempt {
                        toolbar_sender_logo.gone()
                    }
                }
            }
        }
    }
}
