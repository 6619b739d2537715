/*
 * Manages the user's locations in settings: a list of towns with their addresses, a button to add
 * a town, and per-address add and remove actions. The class gets its loading and no-internet views
 * by delegation, and onCreateView binds both to the inflated layout before any presenter call can
 * use them. onViewCreated connects the adapter's address callbacks and the add button to the
 * presenter, then attaches it. The presenter fills the list through showLocations and opens the
 * town search or the address form through the two goTo methods.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_settings_towns.*
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.adapter.LocationSettingsAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.SettingsTownsPresenter
import unnamed.SettingsTownsView

/**
 * The towns settings: the user's towns with their addresses; adds a town (the town search in the
 * SETTINGS context) and adds or removes an address.
 */
class SettingsTownsFragment : BackNavigationFragment(), SettingsTownsView, ToolbarManager,
    LoadingView by LoadingViewFactory.create(), NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView() {

    @Inject
    lateinit var presenter: SettingsTownsPresenter

    @Inject
    lateinit var adapter: LocationSettingsAdapter

    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.getSettingsComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Cast to ViewGroup because the progress bar and error view are set up inside this root.
        val view = inflater.inflate(R.layout.screen_settings_towns, container, false) as ViewGroup
        // Both views are set up here, before onViewCreated attaches the presenter, so its first
        // loading or error state has somewhere to show.
        initProgressBar(view)
        initConnectionErrorView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        setToolbarTitle(getString(R.string.settings_location))
        // The adapter keeps these lambdas, and they are set again on every view creation.
        adapter.onAddAddressClick = { presenter.addAddress(it) }
        adapter.onRemoveAddressClick = { location, address -> presenter.removeAddress(location, address) }
        settings_towns_list.layoutManager = LinearLayoutManager(requireContext())
        settings_towns_list.adapter = adapter
        // The click goes through SettingsTownsClickListener, which wraps the call to addTown.
        settings_towns_add.setOnClickListener(SettingsTownsClickListener { presenter.addTown() })
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showLocations(locations: List<RealmLocation>) {
        adapter.setData(locations)
    }

    override fun goToTownSearchView() {
        // Opens the town search in the SETTINGS context, while HomeFragment.openAddLocation uses
        // MAIN_MENU.
        findNavController().navigate(SettingsTownsFragmentDirections.actionSettingsTownsFragmentToTownSearchFragment()
            .setContext(TownSearchFragment.Context.SETTINGS))
    }

    override fun goToAddAddressView(location: RealmLocation) {
        // Makes this location's town the selected one in the component manager before the address
        // form opens; the step is skipped without error if the application or manager is null.
        AppLookup.findApplication(this)?.componentManager?.selectTown(location.townTerytId, location.town.id)
        // The address form gets an empty array, the SETTINGS context and null for its last two
        // arguments.
        findNavController().navigate(SettingsTownsFragmentDirections.actionSettingsTownsFragmentToAddAddressFragment(
            arrayOf(), AddAddressFragment.Context.SETTINGS, null, null))
    }
}
