// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the view, sharing and lookup
// helpers the message screens call, each over the plain Android API.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

var View.backgroundResource: Int
    get() = throw AnkoException("Property does not have a getter")
    set(value) = setBackgroundResource(value)

var ImageView.imageResource: Int
    get() = throw AnkoException("Property does not have a getter")
    set(value) = setImageResource(value)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.padding: Int
    get() = throw AnkoException("Property does not have a getter")
    set(value) = setPadding(value, value, value, value)

inline fun <reified T : View> View.find(id: Int): T = findViewById(id)

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)

/** Offers the text to the apps that share; false when none can. */
fun Context.share(text: String, subject: String = ""): Boolean = try {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, null))
    true
} catch (e: android.content.ActivityNotFoundException) {
    false
}
