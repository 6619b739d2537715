/*
 * nextCollections keeps today's and later entries, takes the earliest entry of each bin type,
 * pairs it with that type's bin and sorts by date. notificationSettings wraps the alarm-aware bins
 * together with every reminder item.
 */
package unnamed

import java.time.LocalDate
import pl.norratix.gok.data.Alarm
import pl.norratix.gok.data.NotificationSettingsItem
import pl.norratix.gok.data.NotificationSettingsViewModel
import pl.norratix.gok.data.Timetable

/**
 * Turns the operator's data into what the module's screens show.
 */
class Mapper {
    /** The next collection (today or later) of each bin, soonest first. */
    fun nextCollections(timetable: Timetable, today: LocalDate): List<ColoredTimetableEntry> {
        // These bins are built with no alarms; here they only supply the bin for each entry type,
        // and first throws if a type has no bin.
        val bins = timetable.bins(emptyList())
        // minByOrNull and sortedBy compare dates as strings, which follows date order for the ISO
        // form that LocalDate.parse reads; groupBy never makes an empty group, so the !! cannot
        // fail.
        return timetable.entries.filter { !LocalDate.parse(it.date).isBefore(today) }
            .groupBy { it.type }.map { (type, entries) -> entries.minByOrNull { it.date }!!.let { entry ->
                ColoredTimetableEntry(entry.name, FullTimetableViewModel.dayOfWeek(entry.date), entry.date, bins.first { it.type == type })
            } }.sortedBy { it.date }
    }

    /** The reminder switches of an address: its bins as the alarms set them, then the other reminders. */
    fun notificationSettings(timetable: Timetable, alarms: List<Alarm>) =
        NotificationSettingsViewModel(timetable.bins(alarms), NotificationSettingsItem.all())
}
