/*
 * Declares an offline overlay placed in a parent and toggled by isConnectionErrorShown.
 */
package pl.norratix.gminformix.view

import android.view.ViewGroup

/**
 * A screen that shows an overlay while there is no connection.
 */
interface NoInternetErrorView {
    fun initConnectionErrorView(parent: ViewGroup)

    var isConnectionErrorShown: Boolean
}
