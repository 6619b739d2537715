/*
 * While a view is attached, a change listener on the live Realm results redraws the list. Bookmark
 * toggles run in a transaction of their own, removals go to a worker, and a tapped message is
 * opened by its id.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.presenter.Presenter
import pl.norratix.gminformix.worker.RemoveMessageWorker

/**
 * A list of one sender's messages in one town: opens a message, bookmarks it, removes it, and
 * refreshes the list whenever the stored messages change.
 */
open class SenderFilteredDetailsPresenter<V : SenderFilteredDetailsView>(
    protected val messages: RealmResults<RealmMessage>
) : Presenter<V> {

    override var view: V? = null

    private val listener = RealmChangeListener<RealmResults<RealmMessage>> { view?.refreshList() }

    override fun attachView(view: V) {
        super.attachView(view)
        // The listener fires only on later changes, so the list is drawn once straight away.
        messages.addChangeListener(listener)
        view.refreshList()
    }

    override fun detachView() {
        // Removed before detaching, so changes after this no longer trigger a redraw.
        messages.removeChangeListener(listener)
        super.detachView()
    }

    fun onMessageClick(position: Int, message: RealmMessage) {
        // A message without an id is not opened.
        message.id?.let { view?.goToMessagesView(it) }
    }

    fun toggleBookmark(messageId: String) = write {
        // A message that is not found is skipped.
        it.where<RealmMessage>().equalTo("id", messageId).findFirst()?.apply { isFavourite = !isFavourite }
    }

    fun removeMessage(messageId: String) = RemoveMessageWorker.enqueue(messageId)

    /**
     * Opens the default Realm, runs the block in a transaction that is cancelled if the block
     * throws, and closes the Realm afterwards.
     */
    protected fun write(block: (Realm) -> Unit) = Realm.getDefaultInstance().use { realm -> realm.executeTransaction { block(it) } }
}

interface SenderFilteredDetailsView {
    fun refreshList()

    fun goToMessagesView(id: String)
}
