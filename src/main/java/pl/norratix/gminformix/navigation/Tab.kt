package pl.norratix.gminformix.navigation

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

/**
 * A tab of a screen: the page it shows and its icon.
 */
class Tab(val fragment: Fragment, @DrawableRes val icon: Int)
