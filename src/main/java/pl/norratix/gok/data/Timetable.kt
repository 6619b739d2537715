/*
 * Gson fills the address, entries and payments. bins keeps the first entry's name for each type
 * and checks a bin when an active alarm has that type as its key. For example, entries paper,
 * glass, paper with an active "glass" alarm give paper unchecked, then glass checked.
 */
package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * An address's collection dates (yyyy-MM-dd) per kind of waste, and the dates its waste fees are due.
 */
class Timetable(
    @SerializedName("address") val address: LocationArea,
    @SerializedName("entries") val entries: List<Entry>,
    @SerializedName("payments") val payments: List<Payment>
) {
    class Entry(@SerializedName("type") val type: String, @SerializedName("name") val name: String, @SerializedName("date") val date: String)

    class Payment(@SerializedName("name") val name: String, @SerializedName("date") val date: String)

    /** The bins collected here, in the order they first come, with their reminders as the alarms say. */
    fun bins(alarms: List<Alarm>): List<Bin> = entries.distinctBy { it.type }.map { entry ->
        Bin(entry.type, entry.name, alarms.any { it.key == entry.type && it.active })
    }
}
