// Stand-in for Anko's view properties (org.jetbrains.anko), which no registry serves: textColor sets
// a TextView's text colour and, as in Anko, has no getter.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = throw AnkoException("'TextView.textColor' property does not have a getter")
    set(value) = setTextColor(value)
