/*
 * Declares home navigation, the town pages, the counters and the unread chat badge.
 */
package pl.norratix.gminformix.view

/**
 * The home screen: a page per town and the side menu.
 */
interface HomeView {
    fun openAddLocation()
    fun openInbox()
    fun openNotifications()
    fun openSettings()
    fun refreshCounters()
    fun selectLocation(position: Int)
    fun scrollToLocation(position: Int)
    /**
     * unread is the count of unread chat messages.
     */
    fun showChatMessages(unread: Long)
}
