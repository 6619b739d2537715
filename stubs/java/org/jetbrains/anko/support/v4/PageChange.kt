// Stand-in for Anko's ViewPager listener helper (org.jetbrains.anko.support.v4), which no registry serves.
package org.jetbrains.anko.support.v4

import androidx.viewpager.widget.ViewPager

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    addOnPageChangeListener(__ViewPager_OnPageChangeListener().apply(init))
}

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var selected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (Int) -> Unit) {
        selected = listener
    }

    override fun onPageSelected(position: Int) {
        selected?.invoke(position)
    }

    /**
     * Ignores scrolling; Anko's listener also takes onPageScrolled and onPageScrollStateChanged
     * callbacks.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
