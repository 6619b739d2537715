/*
 * Pairs locations with unread counts kept in a process-wide concurrent map keyed by town id.
 * saveCounter may run from any thread, and a town with no saved count reads as 0.
 */
package unnamed

import pl.norratix.gminformix.data.model.RealmLocation
import java.util.concurrent.ConcurrentHashMap

/**
 * What the home side menu lists: the user's locations with their unread counts, as last counted
 * by the location sync.
 */
class HomeDataSource {

    companion object {
        private val counters = ConcurrentHashMap<Long, Long>()

        fun saveCounter(townId: Long, unread: Long) {
            counters[townId] = unread
        }
    }

    fun items(locations: List<RealmLocation>): List<Pair<RealmLocation, Long>> =
        locations.map { it to (counters[it.town.id] ?: 0L) }
}
