/*
 * Declares the new-sender notice: name, town, description and logo, with a path to group
 * selection.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.RealmSender

/**
 * A notice of a sender new in one of the user's towns, offering to add it.
 */
interface NewSenderInfoView : LoadingView, NoInternetErrorView {
    fun showName(txt: String)
    fun showTown(txt: String)
    fun showContent()
    fun goToGroupsSelectionView(townTerytId: String, id: Long, sender: RealmSender)
    fun loadLogo(url: String)
    fun showDescription(txt: String)
    fun goBack()
}
