/*
 * Overrides of attachView and detachView call super so that view is set and cleared; by default
 * handleError handles nothing.
 */
package pl.norratix.gminformix.presenter

/**
 * A presenter holds its view only between attachView and detachView.
 */
interface Presenter<V> {
    var view: V?

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /**
     * True when the error was handled and should go no further.
     */
    fun handleError(throwable: Throwable): Boolean = false
}
