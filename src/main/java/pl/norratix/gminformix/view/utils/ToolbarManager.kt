/*
 * Gives a screen that exposes its Toolbar default handling for the title, the navigation icon and
 * its click, and a menu whose item taps all go to one action. toolbarTitle wraps the title as a
 * property.
 */
package pl.norratix.gminformix.view.utils

import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar

/**
 * A screen with its own toolbar: title, navigation button and menu.
 */
interface ToolbarManager {
    val toolbar: Toolbar

    fun setToolbarTitle(value: String) {
        toolbar.title = value
    }

    /** Shows the navigation button with the given icon, running the action on a tap. */
    fun setToolbarAction(@DrawableRes imageId: Int, up: () -> Unit) {
        toolbar.setNavigationIcon(imageId)
        setOnNavigationClick(up)
    }

    fun setOnNavigationClick(up: () -> Unit) {
        toolbar.setNavigationOnClickListener { up() }
    }

    /** Puts the menu on the toolbar; a tap on any of its items runs the action with that item. */
    fun inflateMenu(@MenuRes menuRes: Int, action: MenuItem.() -> Unit) {
        // Clearing first keeps a second inflate from adding the items again.
        toolbar.menu.clear()
        toolbar.inflateMenu(menuRes)
        toolbar.setOnMenuItemClickListener {
            it.action()
            // Every item tap counts as handled.
            true
        }
    }
}

/** The toolbar's title, as a property. */
var ToolbarManager.toolbarTitle: String
    get() = toolbar.title?.toString() ?: ""
    set(value) = setToolbarTitle(value)
