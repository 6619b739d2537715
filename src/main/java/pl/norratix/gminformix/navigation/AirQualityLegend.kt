/*
 * Reads the factor ids and an optional factor from the navigation arguments and drops unknown ids.
 * It hands the rest to a pager whose page 0 is the levels and whose page i is factors[i - 1].
 * Pages are plain views, added to the pager's container and removed on destroy.
 */
package pl.norratix.gminformix.navigation

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import norratix.groups_only.R
import pl.norratix.gminformix.data.Factor
import pl.norratix.gminformix.view.adapter.FactorLegendPage
import pl.norratix.gminformix.view.adapter.LegendPage
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle

/**
 * The air-quality legend: a page of the six levels, then a page per factor passed in with its
 * levels' ranges; it opens at the factor passed in, else at the levels.
 */
class AirQualityLegend : BackNavigationFragment(), ToolbarManager {

    private val args by navArgs<AirQualityLegendArgs>()

    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_aq_legend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        toolbarTitle = getString(R.string.legend)
        // Filtering first means fromId only sees ids that isKnown accepts; an unknown id gets no
        // page, and every later factor moves one index down.
        val factors = args.factorIds.filter { Factor.isKnown(it) }.map { Factor.fromId(it) }
        view.findViewById<ViewPager>(R.id.legend_pager).apply {
            adapter = LegendPagerAdapter(requireContext(), factors)
            // Plus one skips the levels page: with factors [A, B], factor B opens at 2. A null
            // factor opens at 0, and so does a factor not in the list, since indexOf gives -1.
            currentItem = args.factor?.let { factors.indexOf(it) + 1 } ?: 0
        }
    }

    /** The levels' page first, then the factors' pages. */
    private class LegendPagerAdapter(private val context: Context, private val factors: List<Factor>) : PagerAdapter() {
        /**
         * There is one page more than there are factors, for the levels; with no factors, only the
         * levels page is shown.
         */
        override fun getCount() = factors.size + 1

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = if (position == 0) LegendPage(container.context)
                else FactorLegendPage(container.context, factor = factors[position - 1])
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        /**
         * The page view itself is the key returned by instantiateItem, so the test is identity.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun getPageTitle(position: Int): CharSequence = if (position == 0) context.getString(R.string.legend_levels)
            else Html.fromHtml(factors[position - 1].fullName(context))
    }
}
