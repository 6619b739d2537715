/*
 * Visibility shorthands: hide uses GONE, which frees the view's space, and isVisible is true only
 * for VISIBLE.
 */
package pl.norratix.gminformix.utils.extensions

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Hides the view but keeps its place in the layout. */
fun View.conceal() {
    visibility = View.INVISIBLE
}

fun View.isVisible() = visibility == View.VISIBLE
