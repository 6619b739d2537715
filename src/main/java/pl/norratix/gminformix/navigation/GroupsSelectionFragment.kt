/*
 * Shows a sender's groups as a checkable list and saves the user's choice. Injection happens in
 * onCreate through the application's component manager. Once the view exists, the fragment sets up
 * the toolbar and list layout and then attaches itself to the presenter, which calls back
 * showSender, showGroups and showStatus. The adapter is created only in showGroups, and its
 * selection callbacks feed the counts back to the presenter, which answers with showStatus. The
 * save button sends a snapshot of the adapter's current selection.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.presenter.GroupsSelectionPresenter
import pl.norratix.gminformix.view.GroupsSelectionView
import pl.norratix.gminformix.view.adapter.SenderGroupsAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup

/**
 * The groups of the sender chosen before (on home, in the sender list, in the settings or from a
 * new-sender notice) that the user receives in the chosen town.
 */
class GroupsSelectionFragment : BackNavigationFragment(), GroupsSelectionView, ToolbarManager {

    @Inject
    lateinit var presenter: GroupsSelectionPresenter

    private var adapter: SenderGroupsAdapter? = null

    /**
     * Looked up on every access, so it works only while the view exists.
     */
    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection is skipped without error when the application, its component manager or the
        // groups-selection component is null.
        AppLookup.findApplication(this)?.componentManager?.groupsSelectionComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_groups_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        setToolbarTitle(getString(R.string.groups_title))
        // Only the layout manager is set here; the adapter arrives later in showGroups, so the
        // list stays empty until the presenter supplies the sender.
        view.findViewById<RecyclerView>(R.id.groups_list).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<View>(R.id.groups_save).setOnClickListener {
            // Does nothing until showGroups has created the adapter; toList copies the selection,
            // so later taps in the list do not change what was sent to save.
            adapter?.let { presenter.save(it.selection.toList()) }
        }
        // Attached last, so every view the presenter's callbacks touch is already set up.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Detached before the view goes, so no later presenter callback reaches requireView on a
        // destroyed view.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showSender(name: String, description: String) {
        requireView().findViewById<TextView>(R.id.groups_sender_name).text = name
        requireView().findViewById<TextView>(R.id.groups_sender_desc).text = description
    }

    override fun showGroups(sender: RealmSender) {
        // Each call replaces any previous adapter with a new one for the given sender.
        adapter = SenderGroupsAdapter(sender).apply {
            // Both the counter change and the status update report the same selected and total
            // counts to the presenter; descriptionOpen gets an empty handler, so opening a
            // description needs no action here.
            selectionCounterChanged { _, selected, total -> presenter.onSelectionChanged(selected, total) }
            updateStatus { selected, total -> presenter.onSelectionChanged(selected, total) }
            descriptionOpen { }
        }
        requireView().findViewById<RecyclerView>(R.id.groups_list).adapter = adapter
    }

    override fun showStatus(selected: Int, total: Int) {
        // The two counts are formatted into the groups_status string; for example, selected = 3
        // and total = 5 fill its two placeholders with 3 and 5.
        requireView().findViewById<TextView>(R.id.groups_status).text = getString(R.string.groups_status, selected, total)
    }
}
