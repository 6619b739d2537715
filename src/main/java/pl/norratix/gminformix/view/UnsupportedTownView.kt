/*
 * Contract for the unsupported-town screen: it shows the chosen town and can go back.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.Town

/**
 * Tells that the picked town has no senders yet.
 */
interface UnsupportedTownView {
    fun setTown(value: Town)

    fun goBack()
}
