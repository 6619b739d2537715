/*
 * Declares leaving a screen: toolbar wiring plus goBack.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.view.utils.ToolbarManager

/**
 * A screen the user leaves by going back, also from its toolbar.
 */
interface BackSupport {
    fun attachToolbar(toolbarManager: ToolbarManager)
    fun goBack()
}
