// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the layout DSL, dimension and
// activity-start helpers the app calls, each over the plain Android API.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.io.Serializable

/**
 * Only builds it; Anko's frameLayout also sets it as the activity's content view.
 */
inline fun Activity.frameLayout(init: FrameLayout.() -> Unit): FrameLayout = FrameLayout(this).apply(init)

/** A vertical LinearLayout whose children are given their layout params with lparams. */
open class _LinearLayout(context: Context) : LinearLayout(context) {
    inline fun <T : View> T.lparams(width: Int, height: Int, init: LinearLayout.LayoutParams.() -> Unit): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun ViewGroup.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    _LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }.apply(init).also { addView(it) }

fun ViewGroup.webView(): WebView = WebView(context).also { addView(it) }

/** Sets the four margins; has no getter. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw AnkoException("Property does not have a getter")
    set(value) = setMargins(value, value, value, value)


fun View.dip(value: Int): Int = context.dip(value)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val extras = Bundle()
    // Float goes in as Serializable and a non-Serializable Parcelable throws; Anko puts both as
    // typed extras.
    params.forEach { (key, value) ->
        when (value) {
            null -> extras.putString(key, null)
            is String -> extras.putString(key, value)
            is Int -> extras.putInt(key, value)
            is Long -> extras.putLong(key, value)
            is Boolean -> extras.putBoolean(key, value)
            is Serializable -> extras.putSerializable(key, value)
            else -> throw AnkoException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    val intent = Intent(this, T::class.java).putExtras(extras)
    // Anko adds no such flag.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
