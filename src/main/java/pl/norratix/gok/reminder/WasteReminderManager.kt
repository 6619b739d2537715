/*
 * Goes through every area's cached timetable and, for each bin type and for fees, either schedules
 * one notification under the key "area:type" or "area:payments" or cancels that key. Each refresh
 * therefore replaces what the previous one set. Areas with no cached timetable are skipped, and
 * their earlier reminders stay as they were.
 */
package pl.norratix.gok.reminder

import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import pl.norratix.gok.GokSettings
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.NotificationSettingsItem
import unnamed.Notifier

/**
 * Sets the reminders of a GOK sender's collections from the timetables kept on the device: for each
 * address, the next collection of every bin whose reminder is on (and the next fee due, when that
 * reminder is on) is reminded of at 18:00 the day before; the others are taken off.
 */
class WasteReminderManager(
    private val repository: DataRepository,
    private val settings: GokSettings,
    private val clock: Clock,
    private val notifier: Notifier
) {
    fun refresh() {
        val today = LocalDate.now(clock)
        repository.areas().forEach { area ->
            val timetable = repository.cachedTimetable(area) ?: return@forEach
            val alarms = repository.alarms(area)
            timetable.entries.groupBy { it.type }.forEach { (type, entries) ->
                val key = "${area}:$type"
                // Only dates strictly after today count. A collection today would have its
                // reminder at 18:00 yesterday, which has already passed.
                val next = entries.map { LocalDate.parse(it.date) }.filter { it.isAfter(today) }.minOrNull()
                if (next != null && alarms.any { it.key == type && it.active }) {
                    // The text uses the name of the group's first entry. Every entry in the group
                    // has the same type.
                    notifier.schedule(key, remindAt(next), "Jutro odbiór: ${entries.first().name}")
                } else {
                    notifier.cancel(key)
                }
            }
            val payment = timetable.payments.map { LocalDate.parse(it.date) to it.name }
                .filter { it.first.isAfter(today) }.minByOrNull { it.first }
            val key = "${area}:payments"
            // The fee reminder depends on the area's settings flag, not on the area's alarms list
            // like the bins do.
            if (payment != null && settings.isEnabled(area, NotificationSettingsItem.PAYMENTS)) {
                notifier.schedule(key, remindAt(payment.first), "Jutro termin: ${payment.second}")
            } else {
                notifier.cancel(key)
            }
        }
    }

    /**
     * Gives epoch milliseconds for 18:00 on the eve of the date, in the injected clock's zone.
     * This matches the clock that gave today.
     */
    private fun remindAt(date: LocalDate) =
        date.minusDays(1).atTime(18, 0).atZone(clock.zone ?: ZoneId.systemDefault()).toInstant().toEpochMilli()
}
