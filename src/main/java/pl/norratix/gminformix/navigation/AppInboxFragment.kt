/*
 * Gets its presenter and the user's locations from the inbox component. Once attached, the
 * presenter calls showPages with the page to open. The adapter builds one page fragment per
 * location from its TERYT id, town id and position, and page changes are reported back to the
 * presenter.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import javax.inject.Inject
import norratix.groups_only.R
import org.jetbrains.anko.support.v4.onPageChangeListener
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppInboxPresenter
import unnamed.AppInboxView
import unnamed.AppLookup

/**
 * The conversations with senders, a page per town of the user.
 */
class AppInboxFragment : BackNavigationFragment(), AppInboxView, ToolbarManager {

    @Inject lateinit var presenter: AppInboxPresenter
    @Inject lateinit var locations: List<RealmLocation>

    /**
     * Only valid while the view exists; with no view, the cast of null to Toolbar throws.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.inboxComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_inbox, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun setTitle() = setToolbarTitle(getString(R.string.title_inbox))

    override fun showPages(selected: Int) {
        requireView().findViewById<ViewPager>(R.id.inbox_pager).apply {
            // Pages live in the child fragment manager, and only the shown page is resumed; the
            // state adapter keeps the state of pages it removes.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = locations.size

                override fun getItem(position: Int): Fragment =
                    AppInboxPageFragment.instance(locations[position].townTerytId, locations[position].town.id, position)

                override fun getPageTitle(position: Int) = locations[position].town.name
            }
            // Set after the adapter, so the index refers to its pages, and before the listener, so
            // this first jump is not reported to the presenter.
            currentItem = selected
            onPageChangeListener { onPageSelected { presenter.onPageSelected(it) } }
        }
    }
}
