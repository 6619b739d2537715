/*
 * Extension helpers for the message screens: image loading through one shared Picasso, colour and
 * background setters, relative and absolute time text, alpha fades and margins. Every URL, URI and
 * logo load goes through Context.picasso, so all of them share one loader and its cache.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.squareup.picasso.Picasso
import org.joda.time.DateTime
import pl.norratix.gminformix.data.model.RealmSender

/** The one image loader of the message screens, over the app's context. */
private var picasso: Picasso? = null

/**
 * The first call builds the loader over the application context, so no activity is held, and keeps
 * it; later calls reuse it.
 */
fun Context.picasso(): Picasso = picasso ?: Picasso.Builder(applicationContext).build().also { picasso = it }

fun ImageView.loadImage(@DrawableRes image: Int) = setImageResource(image)

fun ImageView.loadImage(bitmap: Bitmap) = setImageBitmap(bitmap)

/** Loads the image at the URL (http, file or content); an empty one is ignored. */
fun ImageView.loadImage(url: String) {
    // For an empty URL the view keeps whatever it showed before.
    if (url.isNotEmpty()) context.picasso().load(url).into(this)
}

fun ImageView.load(uri: Uri) = context.picasso().load(uri).into(this)

/** A logo by URL, with the placeholder shown until it loads and when it fails. */
fun ImageView.loadLogo(url: String, @DrawableRes placeholder: Int) =
    context.picasso().load(url).placeholder(placeholder).error(placeholder).into(this)

/**
 * Null and empty URLs both count as no logo.
 */
val RealmSender.hasLogo: Boolean
    get() = !logoUrl.isNullOrEmpty()

/** A background of one colour. */
fun View.setBackground(@ColorInt color: Int) = setBackgroundColor(color)

/** The text's background drawable. */
fun TextView.setTint(@DrawableRes background: Int) = setBackgroundResource(background)

/** How long ago a time (ms) was, as text. */
class TimeDiff(val text: String)

/**
 * The span is measured up to now with minute resolution, so it is given in minutes or coarser
 * units, never in seconds.
 */
fun formatTimeDiff(millis: Long, context: Context) =
    TimeDiff(DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString())

/** A time in seconds as the date and time it names, in the device's time zone. */
class DateTimeText(val value: String)

/**
 * Seconds are multiplied by 1000 first, so 90 seconds become 90 000 ms.
 */
fun Long.toDateTime(context: Context) = DateTimeText(
    DateUtils.formatDateTime(context, this * 1000, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_YEAR))

/** A time in ms as a date, d.m.yyyy. */
fun Long.toDateString(): String = DateTime(this).toString("d.M.yyyy")

/**
 * Only alpha changes; the view's visibility stays as it was, and end runs when the fade finishes.
 */
fun View.showAnimated(duration: Long, end: () -> Unit) = fade(1f, duration, end)

fun View.hideAnimated(duration: Long, end: () -> Unit) = fade(0f, duration, end)

private fun View.fade(to: Float, duration: Long, end: () -> Unit) {
    // The listener is set on the view's shared animator and replaces any listener a previous fade
    // set.
    animate().alpha(to).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = end()
    })
}

/**
 * The same margin on all four sides: 8 gives 8, 8, 8, 8.
 */
fun ViewGroup.MarginLayoutParams.applyMargin(margin: Int) = setMargins(margin, margin, margin, margin)

fun Throwable.log() = ErrorReporter.report(this)
