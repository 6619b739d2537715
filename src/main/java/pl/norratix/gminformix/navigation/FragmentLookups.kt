package pl.norratix.gminformix.navigation

import androidx.fragment.app.Fragment

/** The host activity a screen runs in, null while it has none. */
val Fragment.hostActivity: HostActivity?
    get() = activity as? HostActivity
