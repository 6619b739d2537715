/*
 * Builds the GOK module's screen. After injection in onCreate, onViewCreated sets up the toolbar
 * and its menu. Then showTabs loads the operator's module list in a coroutine and fills the pager
 * with one page per supported module, plus the companies page. The pages are child fragments and
 * read engine and mapper from this fragment, so injection must run before they build their views.
 * A job is made per view and cancelled in onDestroyView, which ends any load still running. The
 * messageOpened flag is kept in the saved state, so a message id from the arguments opens its
 * details only once, even when the view is rebuilt on return from that screen.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_gok_main.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast
import norratix.groups_only.R
import pl.norratix.gminformix.activity.waste.WasteInfoActivity
import pl.norratix.gminformix.utils.tracker.Tracker
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.adapter.waste.WastePagerAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gok.GokSettings
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.GokModules
import unnamed.AppLookup
import unnamed.Mapper

/**
 * The GOK sender's module: a tab per part the operator offers (timetable, requests, messages), then
 * the companies; the menu leads to the legend, the reminders, the address and the legal notes. Opened
 * for a message (from its notification), it goes on to that message once.
 */
class GokMainFragment : Fragment(), ToolbarManager, AnkoLogger {
    /**
     * Set by the GOK component in onCreate. If the application, component manager or component
     * lookup gives null, nothing is injected and the first use of any of these fields throws.
     */
    @Inject lateinit var engine: DataRepository
    @Inject lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>
    @Inject lateinit var mapper: Mapper
    @Inject lateinit var settings: GokSettings
    @Inject lateinit var tracker: Tracker

    private val args by navArgs<GokMainFragmentArgs>()

    /**
     * Parent of the coroutines started while the view lives. It is replaced in onViewCreated
     * because a job cancelled by the previous view would cancel every new child at once.
     */
    private var job = Job()

    /**
     * True once the message from the arguments has been opened. It is restored in onCreate, so a
     * recreated fragment does not open the message again.
     */
    private var messageOpened = false

    /**
     * Looks the toolbar up in the current view; read without a view, the cast of null throws.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageOpened = savedInstanceState?.getBoolean(STATE_MESSAGE_OPENED) ?: false
        // Must come before onViewCreated, which reads engine straight away.
        AppLookup.findApplication(this)?.componentManager?.gokComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.screen_gok_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        // The sender name is read synchronously, before any loading starts.
        toolbarTitle = engine.senderName
        setOnNavigationClick { findNavController().navigateUp() }
        toolbarDecorator.attach(this)
        toolbarDecorator.setup()
        inflateMenu(R.menu.menu_gok_main) {
            when (itemId) {
                // The legend opens with both arguments null, whereas a bin on the schedule page
                // passes its type and colour.
                R.id.action_show_legend ->
                    findNavController().navigate(GokMainFragmentDirections.actionGokMainFragmentToGokLegendFragment(null, null))
                R.id.action_notifications -> findNavController().navigate(R.id.gokNotificationsFragment)
                // Edits the first area the repository holds, passing its street id and number;
                // with no areas, first() throws NoSuchElementException.
                R.id.action_edit_address -> engine.areas().first().let {
                    findNavController().navigate(GokMainFragmentDirections.actionGokMainFragmentToAddAddressFragment(
                        null, AddAddressFragment.Context.GOK_MAIN_EDIT, it.streetId, it.number))
                }
                // The info screen gets the town code of that same first area, together with the
                // sender id.
                R.id.action_info -> WasteInfoActivity.launch(requireContext(), engine.areas().first().townTerytId, engine.senderId)
            }
        }
        showTabs()

        val messageId = args.messageId
        // Coming back from the details screen rebuilds this view and runs this check again, and
        // the flag set before navigating stops a second jump. Example: opened from a notification
        // with id "m1", the first view goes on to m1, and back returns here with messageOpened
        // true and stays.
        if (messageId != null && !messageOpened) {
            messageOpened = true
            findNavController().navigate(GokMainFragmentDirections.actionGokMainFragmentToGokMessageDetailsFragment(messageId))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that a fragment rebuilt after a configuration change or process death does not
        // reopen the message.
        outState.putBoolean(STATE_MESSAGE_OPENED, messageOpened)
    }

    override fun onDestroyView() {
        // Cancels showTabs' coroutine so it never touches the pager of a destroyed view.
        job.cancel()
        super.onDestroyView()
    }

    private fun showTabs() {
        // Runs on the main thread under the view's job, so the pager and tabs are touched only
        // while the view exists.
        CoroutineScope(Dispatchers.Main + job).launch {
            val modules = try {
                engine.moduleInfo().modules
            } catch (e: Exception) {
                // Cancellation is rethrown so a closed view ends quietly, with no error toast. Any
                // other failure shows the toast and leaves the pager without an adapter.
                if (e is CancellationException) throw e
                context?.toast("Brak połączenia z serwerem")
                return@launch
            }
            // Pages go into childFragmentManager, which makes this fragment their parent for
            // GokPage.main.
            val adapter = WastePagerAdapter(requireContext(), childFragmentManager)
            // Tabs follow moduleId order, not the server's order; e.g. modules with ids 3, 1, 2
            // become tabs 1, 2, 3.
            modules.map { GokModules.fromName(it) }.sortedBy { it.moduleId }.forEach { module ->
                when (module) {
                    GokModules.TIMETABLE -> adapter.tabs.add(Tab(GokSchedulePage(), R.drawable.ic_tab_timetable))
                    GokModules.ISSUE -> adapter.tabs.add(Tab(GokIssuesPage(), R.drawable.ic_tab_issue))
                    GokModules.MESSAGE -> adapter.tabs.add(Tab(GokMessagesPage(), R.drawable.ic_tab_messages))
                    // The map and the search have no page in this version of the app.
                    GokModules.MAP, GokModules.SEARCH -> Unit
                }
            }
            // The companies page is always added, and always last, even when the module list is
            // empty.
            adapter.tabs.add(Tab(GokCompaniesFragment(), R.drawable.ic_tab_companies))
            gok_pager.adapter = adapter
            // setupWithViewPager builds the tabs from the adapter, so the custom views must be set
            // after it.
            gok_tabs.setupWithViewPager(gok_pager)
            for (i in 0 until adapter.count) {
                // Only the current page's tab starts with the selected look; later changes go
                // through restyle in the listener below.
                gok_tabs.getTabAt(i)?.customView = if (i == gok_pager.currentItem) adapter.getSelectedTabView(i) else adapter.getTabView(i)
            }
            gok_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = tab.restyle(adapter.getSelectedTabView(tab.position))

                override fun onTabUnselected(tab: TabLayout.Tab) = tab.restyle(adapter.getTabView(tab.position))

                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
        }
    }

    /** The tab keeps its one view, whose icon takes the tint of the look given. */
    private fun TabLayout.Tab.restyle(look: View) {
        // Both views must be ViewGroups whose first child is an ImageView, or the casts throw.
        val icon = { view: View? -> (view as ViewGroup).getChildAt(0) as ImageView }
        // The look view is built fresh by the adapter only to be read for its filter, and is then
        // dropped.
        icon(customView).colorFilter = icon(look).colorFilter
    }

    companion object {
        /**
         * Key under which messageOpened is kept in the saved state.
         */
        private const val STATE_MESSAGE_OPENED = "messageOpened"
    }
}
