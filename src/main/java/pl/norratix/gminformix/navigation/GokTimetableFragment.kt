/*
 * Shows a scrollable timetable screen with a toolbar that can go back or open a legend. onCreate
 * injects the repository, area and toolbar decorator. onViewCreated wires the toolbar, attaches
 * the decorator and starts the presenter. The presenter then calls back into showTimetable and
 * showTitle to fill the list and the toolbar. onDestroyView stops the presenter before the view is
 * torn down.
 */
package pl.norratix.gminformix.navigation

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import androidx.navigation.fragment.NavHostFragment
import pl.norratix.gminformix.utils.extensions.getColorCompat
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.adapter.MultiItemAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.LocationArea
import norratix.groups_only.R
import unnamed.ColoredTimetableEntry
import unnamed.FullTimetablePresenter
import unnamed.FullTimetableView
import unnamed.FullTimetableViewModel
import unnamed.PlainTimetableEntry
import unnamed.TimetableHeaderType
import unnamed.TitleEntry
import unnamed.WasteFragment
import unnamed.AppLookup

class GokTimetableFragment : WasteFragment(), ToolbarManager, FullTimetableView {

    @Inject lateinit var repository: DataRepository
    @Inject lateinit var locationArea: LocationArea
    @Inject lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>

    /**
     * The lazy delegate defers construction to first use in onViewCreated, after onCreate has
     * filled the injected lateinit fields; building it earlier would read them unset and throw.
     */
    private val presenter by lazy { FullTimetablePresenter(locationArea, this, repository) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every step is a safe call, so if any link returns null the injection is skipped and the
        // lateinit fields stay uninitialised.
        AppLookup.findApplication(this)?.componentManager?.gokComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.activity_full_timetable, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnNavigationClick {
            // The navigation icon pops this screen off the back stack.
            NavHostFragment.findNavController(this).navigateUp()
        }

        inflateMenu(R.menu.menu_waste_common) {
            when (itemId) {
                R.id.action_show_legend -> {
                    // Opens the legend screen, passing null for both of its arguments.
                    NavHostFragment.findNavController(this@GokTimetableFragment).navigate(

                        GokTimetableFragmentDirections.actionGokTimetableFragmentToGokLegendFragment(null, null)

                    )
                }
            }
        }

        // The decorator receives this fragment as its ToolbarManager and then configures it.
        toolbarDecorator.attach(this)
        toolbarDecorator.setup()

        // The presenter starts only after the toolbar and menu are wired, so its callbacks find
        // the view ready.
        presenter.start()
    }

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onDestroyView() {
        // The presenter is stopped before super tears the view down, so it stops calling back into
        // a view that is going away.
        presenter.stop()
        super.onDestroyView()
    }

    override fun showTimetable(data: FullTimetableViewModel) {
        // Each call installs a new layout manager and a new adapter, so a repeated call rebuilds
        // the whole list rather than updating it.
        requireView()
            .findViewById<RecyclerView>(R.id.rv)
            .layoutManager = LinearLayoutManager(requireActivity())

        requireView()
            .findViewById<RecyclerView>(R.id.rv)
            .adapter = object : MultiItemAdapter(data) {

            // Rows are filled according to the item's class, and an item of any other class is
            // left unbound.
            override fun bind(item: Any, holder: RecyclerView.ViewHolder) {
                when (item) {
                    is ColoredTimetableEntry -> {
                        holder.itemView.findViewById<TextView>(R.id.name).text = item.name
                        holder.itemView.findViewById<TextView>(R.id.day).text = item.dayOfWeek
                        holder.itemView.findViewById<TextView>(R.id.date).text = item.date
                        // Tints the background with the colour of the entry's type
                        holder.itemView.findViewById<ImageView>(R.id.bg)
                            .setColorFilter(requireActivity().getColorCompat(item.type.category.colorRes), PorterDuff.Mode.MULTIPLY)
                    }

                    is PlainTimetableEntry -> {
                        holder.itemView.findViewById<TextView>(R.id.name).text = item.name
                        holder.itemView.findViewById<TextView>(R.id.day).text = item.dayOfWeek
                        holder.itemView.findViewById<TextView>(R.id.date).text = item.date
                    }

                    is TitleEntry -> holder.itemView.findViewById<TextView>(R.id.name).text = item.title
                }
            }
        }.apply {
            // Each view type is mapped to its row layout; the payment type uses the payment layout
            // rather than a timetable row.
            registerViewType(FullTimetableViewModel.regularViewType(), R.layout.item_timetable_regular)
            registerViewType(TimetableHeaderType.viewType(), R.layout.item_timetable_header)
            registerViewType(FullTimetableViewModel.paymentViewType(), R.layout.item_payment)
        }
    }

    override fun showTitle(viewTitle: String) {
        toolbarTitle = viewTitle
    }

}
