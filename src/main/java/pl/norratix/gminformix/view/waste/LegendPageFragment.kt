/*
 * Builds one legend page as a bare RecyclerView. The page number arrives in the arguments bundle
 * that newInstance sets, and the legend item at that index is wrapped in a LegendViewModel and
 * shown through a WasteLegendAdapter. Nothing is fetched here, so the page stays empty until the
 * legend has been kept on the device.
 */
package pl.norratix.gminformix.view.waste

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norratix.gminformix.navigation.componentManager
import pl.norratix.gminformix.view.adapter.waste.WasteLegendAdapter
import unnamed.AppLookup
import unnamed.LegendViewModel

/**
 * One page of the segregation legend: the kind of waste at the page's position in the legend the
 * module keeps on the device.
 */
class LegendPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            val position = requireArguments().getInt(ARG_POSITION)
            // Each link of the chain is null-safe and getOrNull guards the index. A missing app,
            // component or legend, or a position past the end (for example 5 in a three-item
            // legend), leaves the list without an adapter instead of throwing.
            val item = AppLookup.findApplication(this@LegendPageFragment)?.componentManager?.gokComponent()
                ?.gokRepository()?.cachedLegend()?.getOrNull(position)
            if (item != null) adapter = WasteLegendAdapter(requireContext(), LegendViewModel(item))
        }

    companion object {
        private const val ARG_POSITION = "position"

        fun newInstance(position: Int) = LegendPageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_POSITION, position) }
        }
    }
}
