package pl.norratix.gminformix.domain.models

/**
 * A town as the server knows it (TERYT id) and as the app stores it.
 */
data class TownIds(val terytId: String, val townId: Long)
