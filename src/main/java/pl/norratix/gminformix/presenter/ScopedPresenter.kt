/*
 * Subclasses launch straight into this scope.
 */
package pl.norratix.gminformix.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A presenter whose coroutines run on the main thread unless told otherwise; one failing job does
 * not cancel the others.
 */
open class ScopedPresenter : CoroutineScope {
    /**
     * Nothing here cancels it, so a subclass's coroutines outlive detaching unless they are
     * cancelled elsewhere.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
