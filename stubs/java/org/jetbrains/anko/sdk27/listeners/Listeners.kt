// Stand-in for Anko's listener helpers (org.jetbrains.anko.sdk27.listeners), which no registry serves.
package org.jetbrains.anko.sdk27.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)
