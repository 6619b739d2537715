/*
 * The JSON shapes of a schedule, a reminder and a revision. An Alarm's key is compared with a
 * Timetable entry's type in Timetable.bins, and synced is false when an Alarm is built in code
 * without it.
 */
package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName
import unnamed.GokAddress

/**
 * An address's collection dates and the reminders (alarms) set on them.
 */
class Schedule(
    @SerializedName("address") val address: GokAddress,
    @SerializedName("dates") val dates: List<String>,
    @SerializedName("alarms") val alarms: List<Alarm>
)

data class Alarm(
    @SerializedName("key") val key: String,
    @SerializedName("active") val active: Boolean,
    @SerializedName("synced") val synced: Boolean = false
)

class Revision(@SerializedName("revision") val revision: Long)
