/*
 * A mutable holder of two ids, both null until set.
 */
package pl.norratix.gminformix.data

/**
 * The air-quality station picked on a sender's station list, in the town it was picked in, for the
 * details screen opened next.
 */
class StationSelection {
    var stationId: String? = null
    var terytId: String? = null
}
