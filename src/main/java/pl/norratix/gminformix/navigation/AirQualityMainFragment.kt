/*
 * Gets its presenter and the RealmSender from the air-quality component in onCreate, and its
 * loading and no-internet views by delegation. The presenter is attached once the list exists and
 * detached as the view goes; it calls back showStations and goToDetailsView. Station taps go from
 * the adapter to the presenter, which decides when to navigate.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import norratix.groups_only.R
import pl.norratix.gminformix.data.AirQualityGeneralItem
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.adapter.AirQualityStationAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import unnamed.AirQualityMainPresenter
import unnamed.AirQualityMainView
import unnamed.AppLookup
import unnamed.LoadingViewFactory

/**
 * The stations of the air-quality sender chosen on home, in the chosen town, with their status; a
 * station opens its details.
 */
class AirQualityMainFragment : BackNavigationFragment(), AirQualityMainView, ToolbarManager,
        LoadingView by LoadingViewFactory.create(),
        NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView() {

    @Inject
    lateinit var presenter: AirQualityMainPresenter

    @Inject
    lateinit var realmSender: RealmSender

    /**
     * The adapter is owned by the fragment, so it outlives view recreation; its click handler is
     * set once, in onCreate.
     */
    private val stationsAdapter = AirQualityStationAdapter()

    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no application or component, the null-checked chain injects nothing, and presenter
        // and realmSender stay uninitialized.
        AppLookup.findApplication(this)?.componentManager?.airQualityComponent?.inject(this)
        stationsAdapter.itemClick { presenter.onStationClick(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_aq_main, container, false).apply {
            // The progress bar and the connection error view are set up on the root before it is
            // returned.
            initProgressBar(this as ViewGroup)
            initConnectionErrorView(this)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        // A sender with no name gives an empty title.
        toolbarTitle = realmSender.name ?: ""
        view.findViewById<RecyclerView>(R.id.aq_stations).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = stationsAdapter
        }
        // Attached last, so the list and its adapter are ready when the presenter pushes stations.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Detached before super, so the presenter stops calling methods that rely on requireView.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showStations(stations: List<AirQualityGeneralItem>) {
        stationsAdapter.setData(stations)
        requireView().findViewById<View>(R.id.aq_stations_empty).visibility =
            if (stations.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun goToDetailsView() {
        findNavController().navigate(R.id.airQualityDetailsFragment)
    }
}
