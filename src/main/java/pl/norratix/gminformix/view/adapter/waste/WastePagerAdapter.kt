/*
 * Serves the fragments of a list of Tab entries to a pager and builds custom views for the tab
 * strip. getCount and getItem read tabs directly, so entries must be added before the pager asks
 * for pages. getTabView and getSelectedTabView share tabView and differ only in the icon tint:
 * gray for normal, theme blue for selected.
 */
package pl.norratix.gminformix.view.adapter.waste

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import pl.norratix.gminformix.navigation.Tab
import norratix.groups_only.R
import pl.norratix.gminformix.utils.extensions.getColorCompat
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import unnamed.load

class WastePagerAdapter(ctx: Context, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    private val context = ctx
    val tabs = mutableListOf<Tab>()
    override fun getCount() = tabs.size
    override fun getItem(position: Int): Fragment = tabs[position].fragment
    /**
     * No text title; tabs are drawn from the views built below.
     */
    override fun getPageTitle(position: Int): CharSequence? = null

    fun getTabView(position: Int, badge: String = ""): View
            = tabView(position, context.getColorCompat(R.color.gray), badge)

    fun getSelectedTabView(position: Int, badge: String = ""): View
            = tabView(position, context.getColorCompat(R.color.theme_blue), badge)

    /**
     * Expects the waste_tab layout to hold the icon ImageView as child 0 and the badge TextView as
     * child 1; the casts throw otherwise.
     */
    private fun tabView(position: Int, color: Int, badge: String): View {

        val tabView = LayoutInflater.from(context).inflate(R.layout.waste_tab, null) as FrameLayout

        (tabView.getChildAt(0) as ImageView).apply {
            load(tabs[position].icon)
            setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        (tabView.getChildAt(1) as TextView).apply {
            // The badge is hidden for the empty default and for "0": "3" is shown, "0" is not. The
            // text is set either way.
            if (badge.isEmpty() || badge == "0")
                hide()
            else
                show()

            text = badge
        }

        return tabView
    }
}
