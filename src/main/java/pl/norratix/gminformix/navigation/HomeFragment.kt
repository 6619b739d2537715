/*
 * Hosts a ViewPager with one page per location and a side drawer that lists the locations with
 * counters, plus entries for adding a location, the inbox, notifications and settings. onCreate
 * builds the component from the host activity's realm and injects the presenter, adapter, location
 * list and data source. onViewCreated wires the pager, drawer list, buttons, drawer listener, bus
 * subscription and back-press listener, then attaches the presenter. The presenter drives the
 * screen back through HomeView methods such as selectLocation, scrollToLocation and
 * refreshCounters. onResume and onPause go to both the presenter and the pager adapter, and
 * onDestroyView undoes the registrations.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import javax.inject.Inject
import norratix.groups_only.R
import org.jetbrains.anko.support.v4.onPageChangeListener
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.eventbus.OpenSideMenuEvent
import pl.norratix.gminformix.presenter.HomePresenter
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import pl.norratix.gminformix.view.HomeView
import pl.norratix.gminformix.view.adapter.LocationAdapter
import pl.norratix.gminformix.view.adapter.TownFragmentStatePagerAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import rx.Subscription
import unnamed.HomeDataSource

/**
 * Home: a page per town the user added, and the side menu with the towns, adding a town, the
 * inbox, the notifications and the settings.
 */
class HomeFragment : Fragment(), HomeView, ToolbarManager, HostActivity.BackPressListener {

    @Inject
    lateinit var homePresenter: HomePresenter

    @Inject
    lateinit var locationAdapter: LocationAdapter

    @Inject
    lateinit var locations: List<@JvmSuppressWildcards RealmLocation>

    @Inject
    lateinit var dataSource: HomeDataSource

    private var pagerAdapter: TownFragmentStatePagerAdapter? = null
    private var menuEvents: Subscription? = null

    /**
     * Like drawer and pager below, this looks up a view on every access, so it may only be used
     * while the view exists.
     */
    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    private val drawer: DrawerLayout
        get() = requireView().findViewById(R.id.home_drawer)

    private val pager: ViewPager
        get() = requireView().findViewById(R.id.home_pager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the fragment to be hosted by HostActivity, whose realm is needed to
        // build the component.
        val host = requireActivity() as HostActivity
        app()?.componentManager?.run {
            // Runs before homeComponent is read and used to inject this fragment; if the
            // application or its component manager is null, nothing is injected.
            initComponent(host, host.realm)
            homeComponent?.inject(this@HomeFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(getString(R.string.app_name))
        setToolbarAction(R.drawable.menu) { drawer.openDrawer(GravityCompat.START) }

        // The pager and the drawer's counters are both built from the same injected locations
        // list.
        pagerAdapter = TownFragmentStatePagerAdapter(childFragmentManager, locations)
        pager.adapter = pagerAdapter
        // Swiping to a page reports the new page index to the presenter.
        pager.onPageChangeListener { onPageSelected { homePresenter.onSwitchTown(it) } }

        locationAdapter.itemClick { homePresenter.onLocationSelect(it) }
        view.findViewById<RecyclerView>(R.id.home_locations).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = locationAdapter
        }
        // Fills the counters once here, before the presenter is attached; the presenter can call
        // refreshCounters again later.
        refreshCounters()

        view.findViewById<View>(R.id.home_add_location).setOnClickListener { homePresenter.onAddLocationClick() }
        view.findViewById<View>(R.id.home_inbox).setOnClickListener { homePresenter.onInboxClick() }
        view.findViewById<View>(R.id.home_notifications).setOnClickListener { homePresenter.onNotificationsClick() }
        view.findViewById<View>(R.id.home_settings).setOnClickListener { homePresenter.onSettingsClick() }

        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) = homePresenter.onSideMenuOpened()
            override fun onDrawerClosed(drawerView: View) = homePresenter.onSideMenuClosed()
        })
        // Any OpenSideMenuEvent posted to the bus opens the drawer. The subscription is kept so
        // onDestroyView can end it, because the handler reads drawer, which needs a live view.
        menuEvents = unnamed.RxBus.busSubject.ofType(OpenSideMenuEvent::class.java)
            .subscribe { drawer.openDrawer(GravityCompat.START) }
        // Registers with the host so Back reaches onBackPressed; onDestroyView unregisters it, and
        // a null host skips both.
        hostActivity?.registerBackPressListener(this)

        homePresenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Resume is forwarded after super.onResume, while onPause forwards before super.onPause,
        // so the presenter and pages run only between the two.
        homePresenter.onResume()
        pagerAdapter?.resume()
    }

    override fun onPause() {
        homePresenter.onPause()
        pagerAdapter?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Tells the presenter the side menu is closed even if the drawer was still open when the
        // view went away, and does so before detachView.
        homePresenter.onSideMenuClosed()
        homePresenter.detachView()
        hostActivity?.unregisterBackPressListener(this)
        menuEvents?.unsubscribe()
        super.onDestroyView()
    }

    /** Back closes an open side menu first. */
    override fun onBackPressed(): Boolean {
        // The view check guards the drawer getter. Returning true means Back only closed the menu,
        // and false leaves Back to the host.
        if (view != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return true
        }
        return false
    }

    override fun openAddLocation() {
        // In the home context, the confirmed town brings the user back to this screen.
        findNavController().navigate(R.id.townSearchFragment, bundleOf("context" to TownSearchFragment.Context.MAIN_MENU))
    }

    override fun openInbox() {
        findNavController().navigate(R.id.appInboxFragment)
    }

    override fun openNotifications() {
        findNavController().navigate(R.id.appNotificationsFragment)
    }

    override fun openSettings() {
        findNavController().navigate(R.id.settingsFragment)
    }

    override fun refreshCounters() {
        locationAdapter.setData(dataSource.items(locations))
    }

    /**
     * Jumps to the page without animation, unlike scrollToLocation, which first closes the drawer
     * and then moves the pager with its default scroll.
     */
    override fun selectLocation(position: Int) {
        pager.setCurrentItem(position, false)
    }

    override fun scrollToLocation(position: Int) {
        drawer.closeDrawer(GravityCompat.START)
        pager.currentItem = position
    }

    /**
     * Shows the unread count and hides the badge when the count is 0 or less; for example, 3 shows
     * "3" and 0 hides it.
     */
    override fun showChatMessages(unread: Long) {
        requireView().findViewById<TextView>(R.id.home_inbox_counter).apply {
            text = unread.toString()
            if (unread > 0) show() else hide()
        }
    }
}
