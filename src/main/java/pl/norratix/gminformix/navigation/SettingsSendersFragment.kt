/*
 * Shows the senders settings as a pager of SenderSettingsPageFragment pages, one per location,
 * with a search field above it. Text typed into the field goes to the host activity's
 * applyTextFilter rather than to the pages directly. The presenter, attached at the end of
 * onViewCreated, supplies the locations through showTowns. showTowns builds a new pager adapter
 * each time and passes the current filter text to every page it creates.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_settings_senders.*
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.SettingsSendersPresenter
import unnamed.SettingsSendersView

/**
 * The senders settings: a page of senders per town (SenderSettingsPageFragment); the search text goes
 * to every page through the host (HostActivity.applyTextFilter).
 */
class SettingsSendersFragment : BackNavigationFragment(), SettingsSendersView, ToolbarManager {

    @Inject
    lateinit var presenter: SettingsSendersPresenter

    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.getSettingsComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.screen_settings_senders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        setToolbarTitle(getString(R.string.settings_senders))
        // Only afterTextChanged acts; the text is sent on every change.
        settings_senders_filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty filter, and a null host drops the change.
                hostActivity?.applyTextFilter(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showTowns(locations: List<RealmLocation>) {
        // Read once, when the adapter is built; pages this adapter creates later still get this
        // value, so later typing reaches them only through the host.
        val filter = settings_senders_filter.text.toString()
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed and the
        // others stay started; childFragmentManager makes the pages children of this fragment.
        settings_senders_pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = locations.size

            override fun getItem(position: Int): Fragment =
                SenderSettingsPageFragment.newInstance(locations[position].town.id, locations[position].townTerytId, filter)

            override fun getPageTitle(position: Int) = locations[position].town.name
        }
    }
}
