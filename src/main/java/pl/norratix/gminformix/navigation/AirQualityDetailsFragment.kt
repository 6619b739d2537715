/*
 * Shows the air quality details for one station: a static map image, a coloured status header and
 * a three-column grid of measured items. The presenter is injected in onCreate, and onViewCreated
 * attaches this fragment to it and then starts it. After that the presenter drives the screen
 * through initMap, showGeneralStatus, initList and goToLegendView. Loading indicators come from
 * the LoadingView delegate, which is bound to the root view in onCreateView.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.mapbox.api.staticmap.v1.MapboxStaticMap
import com.mapbox.api.staticmap.v1.models.StaticMarkerAnnotation
import com.mapbox.geojson.Point
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.realm.RealmList
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_aq_details.*
import pl.norratix.gminformix.data.AirQualityItem
import pl.norratix.gminformix.data.Factor
import pl.norratix.gminformix.presenter.AirQualityDetailsPresenter
import pl.norratix.gminformix.view.AirQualityDetailsView
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.adapter.AirQualityFactorAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gminformix.utils.extensions.dpToPx
import pl.norratix.gminformix.utils.extensions.getColorCompat
import pl.norratix.gminformix.utils.extensions.show
import norratix.groups_only.R
import org.jetbrains.anko.backgroundColor
import unnamed.AppLookup
import unnamed.LoadingViewFactory

class AirQualityDetailsFragment : BackNavigationFragment(), ToolbarManager,
        AirQualityDetailsView, LoadingView by LoadingViewFactory.create() {

    @Inject
    lateinit var presenter: AirQualityDetailsPresenter

    private val detailsAdapter = AirQualityFactorAdapter()

    init {
        // The lambda reads presenter only when an item is clicked, so it can be registered here
        // before injection. Clicks can only arrive once the view exists, by which time onCreate
        // has run.
        detailsAdapter.itemClick { presenter.onItemClick(it) }
    }

    override fun initMap(lat: Double, lng: Double) {
        // A null context means the fragment is not attached, so no map is built.
        val context = context ?: return

        // Static map image centred on the station, marked with a red pin (the services reject a
        // token without a public "pk." prefix)
        val staticImage = MapboxStaticMap.builder()
                .accessToken("pk.YOUR_MAPBOX_ACCESS_TOKEN")
                .styleId("streets-v10")
                .cameraPoint(Point.fromLngLat(lng, lat))
                .staticMarkerAnnotations(listOf(StaticMarkerAnnotation.builder()
                        .lnglat(Point.fromLngLat(lng, lat))
                        .color(255, 0, 0)
                        .build()
                ))
                .cameraZoom(14.0)
                .width(context.resources.displayMetrics.widthPixels)
                .height(context.dpToPx(256))
                .retina(true)
                .build()
                .url().toString()

        // onError is empty. The map and station label are only revealed after a successful load,
        // so a failed load leaves just the placeholder state.
        Picasso.get()
                .load(staticImage)
                .placeholder(R.drawable.placeholder_image)
                .into(mapView, object : Callback {
                    override fun onSuccess() {
                        mapView?.show()
                        station_label?.show()
                    }

                    override fun onError(e: Exception) {}
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // presenter must be injected here before onViewCreated uses it. If any link in this chain
        // is null, nothing is injected and the later access to the lateinit field throws.
        AppLookup.findApplication(this)?.componentManager?.fragmentComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_aq_details, container, false).apply {
            // The cast requires the layout's root to be a ViewGroup. The progress bar is attached
            // to it before the fragment's view is returned.
            initProgressBar(this as ViewGroup)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu's item click only forwards to the presenter, which decides what happens on a
        // legend request.
        inflateMenu(R.menu.aq_details_menu) { presenter.onLegendClick() }
        attachToolbar(this)
        // attachView must come before start, so the presenter has a view to call back into.
        presenter.apply {
            attachView(this@AirQualityDetailsFragment)
            start()
        }
    }

    /**
     * The cast throws if there is no view or it has no toolbar, so this is only usable between
     * onCreateView and onDestroyView.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun showGeneralStatus(stateColor: Int, state: String, date: String, time: String) {
        // Each update is wrapped on its own, so a failure in one, such as requireActivity throwing
        // when detached, does not skip the others. Failures are silently dropped.
        runCatching {
            info_container.backgroundColor = requireActivity().getColorCompat(stateColor)
        }
        runCatching { aq_state?.text = state }
        runCatching {
            // The format string receives time first, then date.
            aq_info?.text = String.format(resources.getString(R.string.air_quality_info), time, date)
        }
    }

    override fun initList(details: RealmList<AirQualityItem>, station: String) {
        toolbarTitle = station

        // The list is laid out as a 3-column grid. Disabling nested scrolling stops it from
        // handing scroll gestures to a scrolling parent.
        list.apply {
            layoutManager = GridLayoutManager(this@AirQualityDetailsFragment.context, 3)
            adapter = detailsAdapter.apply { setData(details) }
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Every Factor id, in declaration order, is passed as an int array, with the selected factor
     * added as a separate argument.
     */
    override fun goToLegendView(selectedFactor: Factor) {
        findNavController()
                .navigate(
                        AirQualityDetailsFragmentDirections
                                .actionAirQualityDetailsFragmentToAirQualityLegend(Factor.values().map { it.id }.toIntArray())
                                .setFactor(selectedFactor))
    }
}
