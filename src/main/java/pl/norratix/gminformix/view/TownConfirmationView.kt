/*
 * Declares confirming a picked town, with a lock against confirming it twice, plus loading and
 * offline states.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.Town

/**
 * The confirmation of the town picked in the search.
 */
interface TownConfirmationView : LoadingView, NoInternetErrorView {
    var town: Town

    /** While locked, the town cannot be confirmed again. */
    var isLocked: Boolean

    fun goBack()

    fun goToMainView()
}
