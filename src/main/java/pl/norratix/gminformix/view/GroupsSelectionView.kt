/*
 * Declares the groups screen: the sender, its groups, and how many of them are selected.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.RealmSender

interface GroupsSelectionView {
    fun showSender(name: String, description: String)
    fun showGroups(sender: RealmSender)
    fun showStatus(selected: Int, total: Int)
    fun goBack()
}
