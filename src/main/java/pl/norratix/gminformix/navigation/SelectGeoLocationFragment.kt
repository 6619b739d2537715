/*
 * A map screen for picking one location: a tap moves a single marker and reports the coordinates
 * to a presenter, which decides when to leave through goBack. The presenter is built lazily from
 * navigation arguments, and the map arrives asynchronously after onViewCreated and is stored in
 * onMapReady. Helpers that need the map style are created inside the style-load callback, and
 * every lifecycle event is forwarded to the map view. On leaving, the chosen coordinates are
 * written onto GokRequestFormFragment and the navigation stack is popped.
 */
package pl.norratix.gminformix.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_select_location.*

import org.jetbrains.anko.AnkoLogger

import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.mapbox.SinglePointLayerManager
import pl.norratix.gminformix.view.mapbox.UserLocationManager
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gok.presenter.PinSelectionPresenter
import pl.norratix.gok.view.PinSelectionView

import norratix.groups_only.R

import unnamed.AppLookup
import pl.norratix.gminformix.view.utils.toolbarTitle

class SelectGeoLocationFragment : Fragment(), ToolbarManager, PinSelectionView,
    MapboxMap.OnMapClickListener, HostActivity.BackPressListener, OnMapReadyCallback, AnkoLogger {

    private val args by navArgs<SelectGeoLocationFragmentArgs>()

    /**
     * Null until onMapReady, so the first onStart skips re-attaching the style.
     */
    private var mapboxMap: MapboxMap? = null

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    @Inject
    lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>

    /**
     * Created only after the style loads; taps before that reach the presenter but draw no marker.
     */
    private var layerManager: SinglePointLayerManager? = null

    // -100 marks a coordinate that was not passed in the arguments
    private val presenter by lazy {
        // The Float arguments widen to Double, so a value such as 52.1f arrives with float
        // precision rather than exactly 52.1.
        PinSelectionPresenter(
            this,
            if (args.latitude != -100f) args.latitude.toDouble() else null,
            if (args.longitude != -100f) args.longitude.toDouble() else null
        )
    }
    /**
     * Captures whatever mapboxMap holds on first use; from onMapReady that is the ready map,
     * because the field is assigned before setStyle.
     */
    private val userLocationManager by lazy {
        UserLocationManager(
            requireActivity(),
            mapboxMap
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? HostActivity)?.registerBackPressListener(this)
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        // Always reports the press as handled; the presenter decides whether to navigate, through
        // goBack.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If any step of the lookup yields null, nothing is injected and toolbarDecorator stays
        // uninitialised.
        AppLookup.findApplication(this)
            ?.componentManager
            ?.gokComponent()
            ?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.activity_select_location, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // MapView needs each lifecycle event forwarded to manage its own resources; it is
        // destroyed with the view, which is gone by the fragment's onDestroy.
        mapView?.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        (context as? HostActivity)?.unregisterBackPressListener(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onMapClick(point: LatLng): Boolean {
        // fromLngLat takes longitude first, the reverse of LatLng's order.
        layerManager?.point = Point.fromLngLat(point.longitude, point.latitude)
        presenter.onMapPointSelected(point.latitude, point.longitude)
        return true
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11") {
            // This runs only once the style has loaded, which is why layerManager is nullable.
            layerManager = SinglePointLayerManager(requireActivity(), it)
            userLocationManager.attachStyle(it)
        }
        // Registered before the style loads, so clicks can arrive while layerManager is still
        // null.
        mapboxMap.addOnMapClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        userLocationManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
        // Re-attaches the style to the location helper on each later start, for example after
        // returning from the background.
        mapboxMap?.getStyle {
            userLocationManager.attachStyle(it)
        }
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnNavigationClick {
            presenter.onBackPressed()
        }
        mapView.apply {
            // The map view must get onCreate before any other forwarded lifecycle call.
            onCreate(savedInstanceState)
            getMapAsync(this@SelectGeoLocationFragment)
        }
        toolbarDecorator.attach(this)
        toolbarDecorator.setup()
        // Runs after the toolbar is set up, so a title pushed through showTitle has a toolbar to
        // land on.
        presenter.onViewCreated()
    }

    override fun showTitle(viewTitle: String) {
        toolbarTitle = viewTitle
    }

    override fun goBack(latitude: Double?, longitude: Double?) {
        GokRequestFormFragment.apply {
            this.latitude = latitude
            this.longitude = longitude
            // The previous screen reads these shared values after navigateUp returns to it.
            usePoint = true
        }
        findNavController().navigateUp()
    }
}
