/*
 * Adapts a Kotlin function to View.OnClickListener by passing each clicked view to the stored
 * handler.
 */
package pl.norratix.gminformix.navigation

import android.view.View

class SettingsTownsClickListener(@JvmField val handler: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        handler.invoke(v)
    }
}
