/*
 * Color lookup by resource id, and dp to pixels truncated toward zero: 3 dp at density 1.5 gives
 * 4.
 */
package pl.norratix.gminformix.utils.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

fun Context.dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()
