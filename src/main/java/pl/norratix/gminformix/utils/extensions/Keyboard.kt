/*
 * Shows or hides the soft keyboard through the input method system service; both do nothing when
 * that service can't be cast.
 */
package pl.norratix.gminformix.utils.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Focuses the view and shows the soft keyboard for it. */
fun View.showKeyboard() {
    // Focus comes first because the keyboard is shown for this view as the input target.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Uses the view's window token, so the keyboard hides for the window the view is in.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}
