/*
 * Stores the toolbar manager on attach and sets the back icon on setup; setup before attach does
 * nothing, and no click listener is set here.
 */
package pl.norratix.gminformix.view.utils

import norratix.groups_only.R
import pl.norratix.gminformix.view.ViewDecorator

/**
 * The standard toolbar of a screen that is left by going back: the back arrow as its navigation
 * button (the screen says what a tap on it does).
 */
class BackToolbarDecorator : ViewDecorator<ToolbarManager> {
    private var manager: ToolbarManager? = null

    override fun attach(view: ToolbarManager) {
        manager = view
    }

    override fun setup() {
        manager?.toolbar?.setNavigationIcon(R.drawable.back)
    }
}
