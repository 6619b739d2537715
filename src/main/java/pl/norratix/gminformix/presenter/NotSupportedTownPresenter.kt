/*
 * bindTown must come before attachView for the town to show; a town bound later is not pushed to
 * the attached view.
 */
package pl.norratix.gminformix.presenter

import pl.norratix.gminformix.data.model.Town
import pl.norratix.gminformix.view.UnsupportedTownView

/**
 * Shows the town that has no senders and leads back to the town search.
 */
class NotSupportedTownPresenter : Presenter<UnsupportedTownView> {

    override var view: UnsupportedTownView? = null

    private var town: Town? = null

    fun bindTown(town: Town) {
        this.town = town
    }

    override fun attachView(view: UnsupportedTownView) {
        super.attachView(view)
        // With no town bound, the view is left as it is.
        town?.let(view::setTown)
    }

    fun openTownSearch() {
        view?.goBack()
    }
}
