/*
 * Callers pass the coroutine scope to launch work in, and selectedPosition as an index into ids.
 */
package pl.norratix.gminformix.initializer.datarefresher

import kotlinx.coroutines.CoroutineScope
import pl.norratix.gminformix.domain.models.TownIds

/**
 * Brings the senders of the given towns up to date from the server, starting from the selected one.
 */
interface DataRefresher {
    suspend fun refresh(scope: CoroutineScope, ids: List<TownIds>, selectedPosition: Int)
}
