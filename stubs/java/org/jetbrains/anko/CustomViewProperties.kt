// Stand-in for Anko's view properties (org.jetbrains.anko), which no registry serves: write-only, as in Anko.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

var View.backgroundColor: Int
    get() = throw AnkoException("Property does not have a getter")
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = throw AnkoException("Property does not have a getter")
    set(value) = setTextColor(value)
