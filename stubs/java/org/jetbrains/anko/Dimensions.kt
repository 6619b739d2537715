// Stand-in for Anko's dimension helpers (org.jetbrains.anko, Dimensions.kt), which no registry serves.
package org.jetbrains.anko

import android.content.Context

/** dp to pixels on this context's display. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
