/*
 * Lists one sender's messages that match a filter passed in the navigation arguments. onCreate
 * injects the adapter and presenter and connects the adapter's click, bookmark and removal
 * callbacks to the presenter. onViewCreated uses the filter's label as the title, binds the list
 * with swipe support, sets the filter on the adapter and attaches the presenter. The presenter
 * calls refreshList when data change and goToMessagesView to open messages. If injection did not
 * happen, the screen navigates up instead of building the view, and onDestroyView skips its
 * teardown.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import norratix.groups_only.R
import pl.norratix.gminformix.view.adapter.MessageAdapter
import pl.norratix.gminformix.view.adapter.helper.SimpleItemTouchHelperCallback
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.SenderFilteredDetailsPresenter
import unnamed.SenderFilteredDetailsView

/**
 * The sender's messages that pass the filter chosen on the sender's screen, with the same card
 * actions: open, bookmark, swipe to remove.
 */
class SenderFilteredDetailsFragment : BackNavigationFragment(), SenderFilteredDetailsView, ToolbarManager {

    @Inject lateinit var adapter: MessageAdapter
    @Inject lateinit var presenter: SenderFilteredDetailsPresenter<SenderFilteredDetailsView>

    private val args: SenderFilteredDetailsFragmentArgs by navArgs()

    /**
     * Read from the current view on every access.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.senderDetailsComponent()?.inject(this)
        // The callbacks are connected only when injection supplied the adapter; without it,
        // onViewCreated leaves the screen.
        if (::adapter.isInitialized) {
            adapter.itemClick { position, message -> presenter.onMessageClick(position, message) }
            adapter.bookmarkClick { presenter.toggleBookmark(it) }
            adapter.onRemoveMessage { presenter.removeMessage(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.screen_sender_filtered, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an injected presenter the screen returns to the previous destination and skips
        // all setup below; the isInitialized check in onDestroyView matches this exit.
        if (!::presenter.isInitialized) {
            findNavController().navigateUp()
            return
        }
        attachToolbar(this)
        setToolbarTitle(getString(args.filter.label))
        view.findViewById<RecyclerView>(R.id.sender_filtered_list).also {
            it.layoutManager = LinearLayoutManager(requireActivity())
            it.adapter = adapter
            // The touch callback wraps the same adapter that feeds the list, so swipes act on the
            // rows shown.
            ItemTouchHelper(SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(it)
        }
        // Set before the presenter is attached, so the first refresh already uses the filter.
        adapter.setFilter(args.filter)
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        if (::presenter.isInitialized) {
            // Clearing the list's adapter stops the RecyclerView from holding the injected
            // adapter, which the fragment keeps when its view is re-created.
            view?.findViewById<RecyclerView>(R.id.sender_filtered_list)?.adapter = null
            presenter.detachView()
        }
        super.onDestroyView()
    }

    /**
     * Rebinds every row; which messages are shown is left to the adapter and its filter.
     */
    override fun refreshList() = adapter.notifyDataSetChanged()

    override fun goToMessagesView(id: String) {
        findNavController().navigate(SenderFilteredDetailsFragmentDirections.actionSenderFilteredDetailsFragmentToSenderMessgesFragment(id))
    }
}
