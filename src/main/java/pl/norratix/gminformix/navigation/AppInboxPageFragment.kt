/*
 * Shows one town's inbox page as a list and hands the user's choices to a presenter. The instance
 * factory stores the teryt id, town id and position as arguments. onCreate reads the first two to
 * build a dependency component, which injects the presenter, and then starts it. The presenter is
 * attached in onViewCreated once the list is wired, detached in onDestroyView, and destroyed only
 * in onDestroy. New items arrive by setting viewModel, and choosing a sender ends in
 * goToDirectCommunicationView.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import javax.inject.Inject

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.presenter.AppInboxPagePresenter
import pl.norratix.gminformix.view.InboxPageView
import pl.norratix.gminformix.view.adapter.InboxItem
import pl.norratix.gminformix.view.adapter.InboxPageAdapter
import pl.norratix.gminformix.view.components.general.RecyclerViewEmptySupport

import norratix.groups_only.R

import unnamed.AppLookup
import unnamed.DividerDecoration
import unnamed.InboxPageModule

class AppInboxPageFragment : Fragment(), InboxPageView {

    @Inject lateinit var presenter: AppInboxPagePresenter

    private lateinit var inboxAdapter: InboxPageAdapter

    /**
     * Write-only: reading throws, and setting replaces the adapter's data, so inboxAdapter must
     * already be built in onCreate.
     */
    override var viewModel: List<InboxItem>
        get() = throw UnsupportedOperationException()
        set(value) {
            inboxAdapter.setData(value)
        }

    companion object {
        private const val ARG_TERYT_ID = "arg:teryt_id"
        private const val ARG_TOWN_ID = "arg:town_id"
        private const val ARG_POSITION = "arg:position"

        /**
         * Values travel through the arguments Bundle, which the system restores when it re-creates
         * the fragment.
         */
        fun instance(terytId: String, townId: Long, position: Int): AppInboxPageFragment {
            val fragment = AppInboxPageFragment()
            val args = Bundle()
            args.putString(ARG_TERYT_ID, terytId)
            args.putLong(ARG_TOWN_ID, townId)
            args.putInt(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun goToDirectCommunicationView(terytTownId: String, townId: Long, sender: RealmSender) {
        // When there is no application, navigation still happens without the town and sender
        // being stored.
        AppLookup.findApplication(this)?.componentManager?.run {
            selectTown(terytTownId, townId)
            selectSender(sender)
        }
        findNavController().navigate(R.id.action_appInboxFragment_to_writeToSenderFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the arguments and the teryt id must be present, so creating the fragment without
        // instance() throws here; a missing town id reads as 0.
        val bundle = arguments!!
        val (terytId, townId) = bundle.getString(ARG_TERYT_ID)!! to bundle.getLong(ARG_TOWN_ID)
        // The click lambda reads presenter only when an item is clicked, which is after injection
        // below.
        inboxAdapter = InboxPageAdapter(emptyList()).apply {
            itemClick { sender -> presenter.selectSender(sender) }
        }
        // Builds the inbox page component for the selected town and injects this fragment
        AppLookup.findApplication(this)?.componentManager?.inboxComponent()?.plus(InboxPageModule(terytId, townId))?.inject(this)
        presenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_inbox_page, container, false)
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    /**
     * The view can be destroyed while the fragment lives on the back stack, so only the view is
     * detached here.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.inbox_page_list).run {
            setEmptyView(requireView().findViewById<TextView>(R.id.inbox_page_empty_view))
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerDecoration(context))
            setHasFixedSize(true)
            adapter = inboxAdapter
        }
        // Attached last, so values the presenter sets go to a list that is already configured.
        presenter.attachView(this)
    }
}
