/*
 * Lists senders with the user's vote for each and lets the user change a vote. The presenter sends
 * sender and vote pairs through refreshData to the injected adapter. Taps on a list item go back
 * to presenter.updateVote. The presenter can then call scheduleVote, which passes the sender id to
 * SyncTaskService with the hosting activity. The presenter is attached only after the RecyclerView
 * is fully set up, and it is detached in onDestroyView before the view hierarchy is released.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmVote
import pl.norratix.gminformix.presenter.VoteForSenderPresenter
import pl.norratix.gminformix.task.SyncTaskService
import pl.norratix.gminformix.view.VoteForSenderView
import pl.norratix.gminformix.view.adapter.VoteListAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import norratix.groups_only.R
import unnamed.AppLookup
import unnamed.ListDividerDecoration

class VoteForSenderFragment : BackNavigationFragment(), VoteForSenderView, ToolbarManager {
    @Inject
    lateinit var presenter: VoteForSenderPresenter

    @Inject
    lateinit var adapter: VoteListAdapter

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun scheduleVote(senderId: String) {
        SyncTaskService.scheduleVote(requireActivity(), senderId)
    }

    override fun refreshData(data: List<Pair<RealmSender, RealmVote?>>) {
        // The vote half of each pair may be null, and the adapter receives the list as given.
        adapter.setData(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each link is a safe call, so any null along the chain skips injection and leaves both
        // lateinit fields unset.
        AppLookup.findApplication(this)?.componentManager?.voteForSenderComponent?.inject(this)

        // This is registered once per fragment instance, not per view. The `!!` throws if a
        // clicked sender has a null senderId.
        adapter.onItemClick { sender, voted ->
            presenter.updateVote(sender.senderId!!, voted)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_vote, container, false)
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from pushing data into views that are being
        // torn down.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachToolbar(this)
        setToolbarTitle("Głosuj na nadawców")

        // The layout manager and divider are set before the adapter, so the list is configured
        // before any rows are bound.
        requireView().findViewById<RecyclerView>(R.id.senders_list).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.senders_list).addItemDecoration(ListDividerDecoration(requireActivity()))
        requireView().findViewById<RecyclerView>(R.id.senders_list).adapter = adapter

        // Attaching after the adapter is set means the first refreshData reaches a list that can
        // display it.
        presenter.attachView(this)
    }
}
