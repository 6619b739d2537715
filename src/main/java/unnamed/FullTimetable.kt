/*
 * Turns a Timetable into rows for a multi-type list, and loads it for a screen. The view model
 * sorts collections by date, groups them by month under Polish month headers, and appends a fees
 * section. The presenter fetches the timetable in a coroutine on the main dispatcher and hands the
 * built model to its view. stop cancels the job behind start's coroutine.
 */
package unnamed

import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norratix.gminformix.view.adapter.MultiItemViewModel
import pl.norratix.gok.data.Bin
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.LocationArea
import pl.norratix.gok.data.Timetable

/** A collection of a bin, in the bin's colour. */
class ColoredTimetableEntry(val name: String, val dayOfWeek: String, val date: String, val type: Bin)

/** A date with no bin (a fee due). */
class PlainTimetableEntry(val name: String, val dayOfWeek: String, val date: String)

/** A header over the entries that follow. */
class TitleEntry(val title: String)

object TimetableHeaderType {
    /**
     * Header type 12, distinct from the entry types 10 and 11 that share the same list.
     */
    fun viewType() = 12
}

/**
 * An address's whole timetable: the collections month by month, then the fees due.
 */
class FullTimetableViewModel(timetable: Timetable) : MultiItemViewModel {
    /**
     * Each row pairs a view type with its content.
     */
    private val rows = mutableListOf<Pair<Int, Any>>()

    init {
        // Dates are compared as text, which orders ISO yyyy-MM-dd strings by date. The first seven
        // characters, year and month, form the group key, and groupBy keeps first-seen order, so
        // months come out in sequence. Each month's first day is parsed only to name the month.
        timetable.entries.sortedBy { it.date }.groupBy { it.date.substring(0, 7) }.forEach { (month, entries) ->
            val first = LocalDate.parse("$month-01")
            // FULL_STANDALONE gives the Polish month name in the form used on its own, as a title,
            // followed by the year.
            rows.add(TimetableHeaderType.viewType() to TitleEntry("${first.month.getDisplayName(TextStyle.FULL_STANDALONE, POLISH)} ${first.year}"))
            entries.forEach {
                // The entry's type and name become the Bin that gives the row its colour.
                val bin = Bin(it.type, it.name)
                rows.add(regularViewType() to ColoredTimetableEntry(it.name, dayOfWeek(it.date), it.date, bin))
            }
        }
        // There is no fees section at all when there are no payments.
        if (timetable.payments.isNotEmpty()) {
            rows.add(TimetableHeaderType.viewType() to TitleEntry("Opłaty"))
            timetable.payments.sortedBy { it.date }.forEach {
                rows.add(paymentViewType() to PlainTimetableEntry(it.name, dayOfWeek(it.date), it.date))
            }
        }
    }

    override val count: Int get() = rows.size

    override fun viewType(position: Int) = rows[position].first

    override fun item(position: Int) = rows[position].second

    companion object {
        /**
         * The locale used for month and weekday names.
         */
        private val POLISH = Locale("pl")

        fun regularViewType() = 10

        fun paymentViewType() = 11

        /**
         * A date not in ISO form throws DateTimeParseException, which aborts building the model;
         * the presenter catches it as a failure.
         */
        fun dayOfWeek(date: String): String = LocalDate.parse(date).dayOfWeek.getDisplayName(TextStyle.FULL, POLISH)
    }
}

interface FullTimetableView {
    fun showTimetable(data: FullTimetableViewModel)

    fun showTitle(viewTitle: String)
}

/**
 * Shows the address's timetable, from the device when kept there, else from the server.
 */
class FullTimetablePresenter(
    private val locationArea: LocationArea,
    private val view: FullTimetableView,
    private val repository: DataRepository
) {
    /**
     * The parent of start's coroutine, so that stop can cancel it.
     */
    private val job = Job()

    fun start() {
        view.showTitle("Harmonogram")
        // Building the model and updating the view both run on the main dispatcher.
        CoroutineScope(Dispatchers.Main + job).launch {
            try {
                view.showTimetable(FullTimetableViewModel(repository.timetable(locationArea)))
            } catch (e: Exception) {
                // Cancellation from stop is not treated as an error; only other failures switch to
                // the unavailable title.
                if (e !is CancellationException) view.showTitle("Harmonogram niedostępny")
            }
        }
    }

    fun stop() {
        // Once cancelled, the job starts no new coroutines, so start does nothing useful on this
        // presenter afterwards.
        job.cancel()
    }
}
