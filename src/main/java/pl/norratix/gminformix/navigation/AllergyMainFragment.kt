/*
 * Gets its presenter from the allergy component in onCreate, and its loading and no-internet views
 * by delegation. The title comes from the component manager's selected sender rather than from
 * anything injected. The presenter is attached after the toolbar, menu and list are ready and
 * detached as the view goes; it calls back showForecast and goToLegendView.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import norratix.groups_only.R
import pl.norratix.gminformix.data.AllergyForecast
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.adapter.AllergenAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import unnamed.AllergyMainPresenter
import unnamed.AllergyMainView
import unnamed.AppLookup
import unnamed.LoadingViewFactory

/**
 * The forecast of the allergy sender chosen on home, for the chosen town: its region and day, the
 * highest level, and each allergen's level and change; the menu opens the legend.
 */
class AllergyMainFragment : BackNavigationFragment(), AllergyMainView, ToolbarManager,
        LoadingView by LoadingViewFactory.create(),
        NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView() {

    @Inject
    lateinit var presenter: AllergyMainPresenter

    /**
     * Kept by the fragment across view recreation; setData refills it with each forecast.
     */
    private val allergenAdapter = AllergenAdapter()

    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.allergyComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_allergy_main, container, false).apply {
            initProgressBar(this as ViewGroup)
            initConnectionErrorView(this)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        // No selected sender, or one with no name, gives an empty title.
        toolbarTitle = AppLookup.findApplication(this)?.componentManager?.selectedSender?.name ?: ""
        // The handler ignores which item was tapped and asks the presenter, which answers through
        // goToLegendView.
        inflateMenu(R.menu.allergy_menu) { presenter.onLegendClick() }
        view.findViewById<RecyclerView>(R.id.allergens).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = allergenAdapter
        }
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Detached before super, so no forecast arrives for a view that is being torn down.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showForecast(forecast: AllergyForecast) {
        // The region line is the forecast's name and date put into the allergy_region string.
        requireView().findViewById<TextView>(R.id.allergy_region).text = getString(R.string.allergy_region, forecast.name, forecast.date)
        // coerceIn keeps the index in 0..4 whatever value arrives: a value of 7 picks entry 4, and
        // a value of -1 picks entry 0.
        requireView().findViewById<TextView>(R.id.allergy_highest).text =
            getString(R.string.allergy_highest, resources.getStringArray(R.array.allergy_levels)[forecast.value.coerceIn(0, 4)])
        allergenAdapter.setData(forecast.allergens)
    }

    override fun goToLegendView() {
        findNavController().navigate(R.id.allergyLegendFragment)
    }
}
