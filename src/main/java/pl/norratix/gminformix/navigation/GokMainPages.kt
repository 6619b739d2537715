/*
 * Pages shown as tabs of GokMainFragment's pager. Each reaches the parent fragment through main
 * for its repository and mapper. Each runs its loading through load, whose coroutines belong to a
 * job made per view and cancelled when the view goes. The schedule page lists the next collections
 * with links to the legend. The issues page lists the request topics, and the messages page lists
 * messages that can be opened, starred or swiped away.
 */
package pl.norratix.gminformix.navigation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.time.LocalDate
import kotlinx.android.synthetic.main.page_gok_schedule.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import norratix.groups_only.R
import pl.norratix.gminformix.utils.extensions.getColorCompat
import pl.norratix.gminformix.view.adapter.waste.WasteMessagesAdapter
import pl.norratix.gok.data.RequestTopic

/**
 * A page of the GOK module's tabs: it works with the module screen's repository and mapper, and runs
 * its loading while its view lives.
 */
abstract class GokPage : Fragment() {
    /**
     * Valid only while the page is a child of GokMainFragment, as the pager's childFragmentManager
     * makes it; elsewhere the cast throws.
     */
    protected val main: GokMainFragment get() = parentFragment as GokMainFragment

    /**
     * Replaced per view, like the parent's job, because a cancelled job cannot run new coroutines.
     */
    private var job = Job()

    /**
     * Runs block on the main thread under the page's job. Nested calls made from adapter callbacks
     * share that same job, so they also stop when the view goes.
     */
    protected fun load(block: suspend () -> Unit) {
        CoroutineScope(Dispatchers.Main + job).launch {
            try {
                block()
            } catch (e: Exception) {
                // Cancellation is passed on. Any other exception ends the block with no message,
                // leaving the page as far as it got.
                if (e is CancellationException) throw e
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before a subclass calls load, which is why subclasses call super.onViewCreated
        // first.
        job = Job()
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }
}

/** The address and the next collection of each of its bins; a bin leads to its legend page. */
class GokSchedulePage : GokPage() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.page_gok_schedule, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read synchronously; the first entry gives both the area whose timetable is loaded and
        // the label shown. With no addresses, first() throws.
        val (area, label) = main.engine.addresses().first()
        gok_address.text = label
        gok_full_timetable.setOnClickListener {
            findNavController().navigate(GokMainFragmentDirections.actionGokMainFragmentToGokTimetableFragment())
        }
        load {
            // Next collections are counted from today's date on the device clock; the timetable
            // call suspends inside load.
            val entries = main.mapper.nextCollections(main.engine.timetable(area), LocalDate.now())
            entries.forEach { entry ->
                val color = requireContext().getColorCompat(entry.type.category.colorRes)
                // Rows are added as they are built; a rebuilt view starts from a freshly inflated
                // layout, so rows are not duplicated.
                gok_next_list.addView(TextView(requireContext()).apply {
                    text = "${entry.name}: ${entry.dayOfWeek}, ${entry.date}"
                    setTextColor(Color.WHITE)
                    setBackgroundColor(color)
                    // Padding is in pixels, not density-independent units.
                    setPadding(24, 24, 24, 24)
                    setOnClickListener {
                        // The colour reaches the legend as a hex string without alpha: the mask
                        // keeps the low 24 bits, so 0xFF2E7D32 becomes "#2E7D32".
                        findNavController().navigate(GokMainFragmentDirections.actionGokMainFragmentToGokLegendFragment(
                            entry.type.type, String.format("#%06X", 0xFFFFFF and color)))
                    }
                })
            }
        }
    }
}

/** The topics of a request to the operator; each opens its form. */
class GokIssuesPage : GokPage() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(requireContext()).apply {
            addView(LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                // One row per RequestTopic constant, in declaration order; nothing is loaded, so
                // load is not used.
                RequestTopic.values().forEach { topic ->
                    addView(TextView(requireContext()).apply {
                        text = topic.title
                        setPadding(32, 32, 32, 32)
                        setOnClickListener {
                            findNavController().navigate(GokMainFragmentDirections.actionGokMainFragmentToGokRequestFormFragment(topic))
                        }
                    })
                }
            })
        }
}

/**
 * The operator's messages, newest first, kept among the app's messages too: a message opens its
 * details, the star marks it, a swipe removes it (after a moment, unless undone).
 */
class GokMessagesPage : GokPage() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            // The id lets the RecyclerView save and restore its scroll state with the view
            // hierarchy.
            id = R.id.gok_list
            layoutManager = LinearLayoutManager(requireContext())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view as RecyclerView
        load {
            val messages = main.engine.fetchMessages().messages
            // Newest first, by sent time.
            val adapter = WasteMessagesAdapter(messages.sortedByDescending { it.sent })
            adapter.itemClick { _, message ->
                findNavController().navigate(GokMainFragmentDirections.actionGokMainFragmentToGokMessageDetailsFragment(message.id))
            }
            // The star switches the favourite through the repository and hands its answer to the
            // adapter.
            adapter.bookmarkClick { id -> load { adapter.update(main.engine.switchFavourite(id)) } }
            // Removal through the repository runs when the adapter reports it; when that happens
            // after a swipe is up to the adapter.
            adapter.onRemoveMessage { id -> load { main.engine.removeMessage(id) } }
            list.adapter = adapter
            // Dragging is off (no drag directions, and onMove returns false), and a swipe either
            // way dismisses the row. The helper is attached only after the messages load, so a
            // failed load leaves nothing to swipe.
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
                override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder) = false

                override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) = adapter.onItemDismiss(holder.adapterPosition)
            }).attachToRecyclerView(list)
        }
    }
}
