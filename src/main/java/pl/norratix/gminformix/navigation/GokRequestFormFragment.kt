/*
 * Builds and sends a request to the waste operator on one topic. onCreate turns the topic's form
 * config, given a location provider and each area's cached bins, into form items; onViewCreated
 * adds their views and wires up the send button. Through FormHost the items ask for a map point,
 * whose result is read from the companion's process-wide fields. They also ask for a photo, which
 * comes back as the activity's result through HostActivity to onReceiveData. Every item is
 * refreshed on resume and after a new photo; send checks them, gathers their values and posts them
 * with the point and the photo.
 */
package pl.norratix.gminformix.navigation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_gok_request_form.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.toast
import norratix.groups_only.R
import pl.norratix.gminformix.utils.PermissionChecker
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gok.data.Bin
import pl.norratix.gok.data.DataRepository
import unnamed.AppLookup
import unnamed.FormHost
import unnamed.FormItem
import unnamed.UserLocationProvider
import unnamed.WasteFragment

/**
 * A request to the waste operator on a topic: the topic's form (place, photo, description, date,
 * bins...), sent when every required field is given. The point picked on the map comes back through
 * the companion's fields; a photo, through the host's camera results.
 */
class GokRequestFormFragment : WasteFragment(), ToolbarManager, FormHost, PermissionChecker by PermissionChecker.create(),
    HostActivity.CameraManagerListener {
    @Inject lateinit var repository: DataRepository
    @Inject lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>

    private val args by navArgs<GokRequestFormFragmentArgs>()

    /**
     * Built once per fragment in onCreate; each new view adds fresh views for the same items.
     */
    private lateinit var items: List<FormItem>

    /**
     * Base64 JPEG of the last photo taken; null until one arrives.
     */
    private var photo: String? = null

    private var job = Job()

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onAttach(context: Context) {
        // Registers only when the host is a HostActivity, which forwards camera results here.
        super.onAttach(context)
        (context as? HostActivity)?.registerCameraManagerListener(this)
    }

    override fun onDetach() {
        (activity as? HostActivity)?.unregisterCameraManagerListener(this)
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.gokComponent()?.inject(this)
        // A new form starts with no point picked.
        if (savedInstanceState == null) usePoint = false
        // Areas without a cached timetable map to an empty bin array, and bins is given no alarms.
        val binsMap = repository.areas().associateWith { area ->
            repository.cachedTimetable(area)?.bins(emptyList())?.toTypedArray() ?: emptyArray<Bin>()
        }
        items = args.topic.getFormConfig(UserLocationProvider(repository), binsMap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.screen_gok_request_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        toolbarTitle = args.topic.title
        setOnNavigationClick { findNavController().navigateUp() }
        toolbarDecorator.attach(this)
        toolbarDecorator.setup()
        // Item views are added in config order.
        items.forEach { gok_form.addView(it.createView(this, gok_form)) }
        gok_send.setOnClickListener { send() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return, e.g. from the map screen, so the items show the point or photo now
        // held.
        items.forEach { it.refresh() }
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    private fun send() {
        // Stops at the first item not given, in form order, and names it in the toast; nothing is
        // sent.
        val missing = items.firstOrNull { !it.isGiven() }
        if (missing != null) {
            requireContext().toast("Uzupełnij pole: ${missing.title}")
            return
        }
        // Null or blank values are left out, so "  " sends nothing for its key; if two items share
        // a key, the later one wins.
        val fields = items.mapNotNull { item -> item.value()?.takeIf { it.isNotBlank() }?.let { item.key to it } }.toMap()
        // Disabled until the request ends, so a second tap cannot send twice; it is enabled again
        // only on failure.
        gok_send.isEnabled = false
        CoroutineScope(Dispatchers.Main + job).launch {
            try {
                // Latitude and longitude are sent only when a point is in use, and as null
                // otherwise.
                val answer = repository.sendRequest(args.topic, fields, latitude.takeIf { usePoint }, longitude.takeIf { usePoint }, photo)
                requireContext().toast("Zgłoszenie wysłane (nr ${answer.id})")
                // Cleared after a successful send so the next form does not inherit the point.
                usePoint = false
                findNavController().navigateUp()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                requireContext().toast("Nie udało się wysłać zgłoszenia")
                gok_send.isEnabled = true
            }
        }
    }

    // ---- FormHost

    override fun pickedPoint(): String? {
        val lat = latitude
        val lng = longitude
        // Locale.US keeps a dot as the decimal separator on any device; e.g. 52.229676 and
        // 21.012229 give "52.22968, 21.01223".
        return if (usePoint && lat != null && lng != null) String.format(Locale.US, "%.5f, %.5f", lat, lng) else null
    }

    override fun pickPoint() {
        val args = Bundle().apply {
            // With no point in use, both coordinates are passed to the map screen as -100.
            putFloat("latitude", latitude?.takeIf { usePoint }?.toFloat() ?: -100f)
            putFloat("longitude", longitude?.takeIf { usePoint }?.toFloat() ?: -100f)
        }
        findNavController().navigate(R.id.selectGeoLocationFragment, args)
    }

    override fun takePhoto() {
        // The camera starts only after the permission check passes; the activity, not this
        // fragment, receives the result.
        checkTakingPicturePermission(requireActivity()) {
            requireActivity().startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO)
        }
    }

    override fun hasPhoto() = photo != null

    override fun onReceiveData(requestCode: Int, data: Intent?) {
        // The capture intent returns its image as the "data" extra. With no bitmap the call does
        // nothing, whatever its request code.
        val bitmap = data?.extras?.get("data") as? Bitmap ?: return
        // Any other request reaching the listener is ignored.
        if (requestCode != REQUEST_PHOTO) return
        // JPEG quality 80 on the 0 to 100 scale; NO_WRAP keeps the Base64 text on one line.
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
        photo = Base64.encodeToString(bytes, Base64.NO_WRAP)
        // Refreshed so the items reflect hasPhoto.
        items.forEach { it.refresh() }
    }

    companion object {
        /**
         * Request code of the capture, matched in onReceiveData.
         */
        private const val REQUEST_PHOTO = 4401

        /** The point picked on the map for the form (SelectGeoLocationFragment sets it). */
        var latitude: Double? = null
        var longitude: Double? = null
        /**
         * These fields are static, so they outlive this fragment and are shared by every instance;
         * onCreate clears usePoint only for a new form.
         */
        var usePoint: Boolean = false
    }
}
