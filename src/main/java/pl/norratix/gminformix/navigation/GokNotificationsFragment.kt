/*
 * Lets the user set the reminders for one address. onViewCreated loads its timetable and stored
 * alarms and shows a list of switches. Bin switches only go into the switches map, while other
 * items are written to settings at once. Leaving by back or by the toolbar arrow goes through
 * onBackPressed, which builds the alarms, sends them to the server, sets the reminders anew and
 * only then navigates up. Back presses reach this fragment because it registers with HostActivity
 * while attached.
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
import androidx.recyclerview.widget.LinearLayoutManager
import java.time.Clock
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_gok_list.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.toast
import norratix.groups_only.R
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.adapter.waste.NotificationSettingsAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gok.GokSettings
import pl.norratix.gok.data.Alarm
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.LocationArea
import pl.norratix.gok.data.Timetable
import pl.norratix.gok.reminder.WasteReminderManager
import unnamed.AppLookup
import unnamed.Mapper
import unnamed.Notifier

/**
 * The reminders of the user's address: a switch per bin collected there and for the other reminders.
 * The bins' switches are kept when the screen is left (back): on the device and on the server, and
 * the reminders are set anew.
 */
class GokNotificationsFragment : Fragment(), ToolbarManager, HostActivity.BackPressListener {
    /** The address whose reminders are set. */
    @Inject lateinit var area: LocationArea
    @Inject lateinit var settings: GokSettings
    @Inject lateinit var clock: Clock
    @Inject lateinit var engine: DataRepository
    @Inject lateinit var mapper: Mapper
    @Inject lateinit var notifier: Notifier
    @Inject lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>

    /**
     * Set once loaded; until then onBackPressed lets the press through unsaved.
     */
    private var timetable: Timetable? = null

    /** The bins' switches as the user left them, by bin type. */
    private val switches = mutableMapOf<String, Boolean>()

    /**
     * New for each view and cancelled in onDestroyView.
     */
    private var job = Job()

    /**
     * True while the save started by onBackPressed runs, so further presses are consumed and do
     * not start another save.
     */
    private var saving = false

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onAttach(context: Context) {
        // Registers only when the host is a HostActivity; under any other host no back presses
        // arrive here.
        super.onAttach(context)
        (context as? HostActivity)?.registerBackPressListener(this)
    }

    /**
     * Unregistered before detaching, so a detached fragment gets no back presses.
     */
    override fun onDetach() {
        (activity as? HostActivity)?.unregisterBackPressListener(this)
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.gokComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.screen_gok_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        toolbarTitle = getString(R.string.gok_notifications)
        // The arrow saves the same way as back; it navigates up directly only when nothing has
        // loaded.
        setOnNavigationClick { if (!onBackPressed()) findNavController().navigateUp() }
        toolbarDecorator.attach(this)
        toolbarDecorator.setup()
        gok_list.layoutManager = LinearLayoutManager(requireContext())
        CoroutineScope(Dispatchers.Main + job).launch {
            val data = try {
                engine.timetable(area)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                requireContext().toast("Brak połączenia z serwerem")
                return@launch
            }
            timetable = data
            // Switches left from an earlier view of this fragment are appended after the stored
            // alarms, so a rebuilt view still sees the user's choices. A bin can then appear twice
            // in the list given to the mapper.
            val alarms = engine.alarms(area).map { it.key to it.active } + switches.toList()
            gok_list.adapter = NotificationSettingsAdapter(mapper.notificationSettings(data, alarms.map { Alarm(it.first, it.second) }), settings, area) {
                // Bin changes are only recorded here and sent on leaving, while additional items
                // are saved to settings immediately.
                onSwitchBin { bin, on -> switches[bin.type] = on }
                onSwitchAdditionalItem { item, on -> settings.setEnabled(area, item, on) }
            }
        }
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    /** Keeps the switches, sets the reminders anew and leaves; consumes the press. */
    override fun onBackPressed(): Boolean {
        if (saving) return true
        // With no timetable there is nothing to save, and returning false lets the press act
        // normally.
        val data = timetable ?: return false
        saving = true
        // Each timetable bin gets the user's switch if it was changed, else its current checked
        // state. E.g. bin type "P" stored on and switched off gives Alarm("P", false), while an
        // untouched bin keeps its state.
        val alarms = data.bins(engine.alarms(area)).map { Alarm(it.type, switches[it.type] ?: it.isChecked()) }
        // Not tied to the view's job, so the save finishes even if the view goes; isAdded guards
        // the final navigation.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                engine.updateAlarms(area, alarms)
            } catch (e: Exception) {
                // A server failure only shows a toast; the reminders are still set anew
                // afterwards.
                context?.toast("Nie udało się zapisać ustawień na serwerze")
            }
            WasteReminderManager(engine, settings, clock, notifier).refresh()
            saving = false
            if (isAdded) findNavController().navigateUp()
        }
        return true
    }
}
