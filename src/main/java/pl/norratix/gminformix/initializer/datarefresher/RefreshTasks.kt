/*
 * Each function returns a block to run with a CoroutineScope receiver; inside it, every town's
 * refreshSender is launched as a child of that scope, so the towns refresh concurrently.
 */
package pl.norratix.gminformix.initializer.datarefresher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.norratix.gminformix.domain.models.TownIds

/**
 * Refreshes every given town, each in its own coroutine.
 */
fun regularRefreshTask(refresher: RegularUserDataRefresher, ids: List<TownIds>): suspend CoroutineScope.() -> Unit = {
    ids.forEach { launch { refresher.refreshSender(it.terytId, it.townId) } }
}

fun hardcoreRefreshTask(refresher: HardcoreUserDataRefresher, ids: List<TownIds>): suspend CoroutineScope.() -> Unit = {
    ids.forEach { launch { refresher.refreshSender(it.terytId, it.townId) } }
}
