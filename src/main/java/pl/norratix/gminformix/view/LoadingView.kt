/*
 * Declares a progress indicator added to a parent, toggled by isLoadingShown, and removed with
 * deinitProgressBar.
 */
package pl.norratix.gminformix.view

import android.view.ViewGroup

/**
 * A screen that shows a progress indicator over its content while it waits.
 */
interface LoadingView {
    fun initProgressBar(parent: ViewGroup)

    var isLoadingShown: Boolean

    fun deinitProgressBar()
}
