/*
 * Remembers the selected page and reopens the inbox at that page whenever a view attaches again to
 * the same presenter. It starts at the first page.
 */
package unnamed

import pl.norratix.gminformix.presenter.Presenter

/**
 * The inbox: a page per town of the user, opened at the page last shown.
 */
class AppInboxPresenter : Presenter<AppInboxView> {
    override var view: AppInboxView? = null

    private var page = 0

    override fun attachView(view: AppInboxView) {
        super.attachView(view)
        view.setTitle()
        view.showPages(page)
    }

    fun onPageSelected(position: Int) {
        page = position
    }
}

interface AppInboxView {
    fun setTitle()

    fun showPages(selected: Int)
}
