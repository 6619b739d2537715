/*
 * init adds the rows in order: a header, each bin as an item, a second header, then each
 * additional item with Additional's row type. The header texts are fixed here.
 */
package pl.norratix.gok.data

import unnamed.ListWithHeaderViewModel

/**
 * The reminder switches of an address: its bins, then the other reminders, each under a header.
 */
class NotificationSettingsViewModel(bins: List<Bin>, additional: List<NotificationSettingsItem>) : ListWithHeaderViewModel() {
    init {
        header("Odbiór odpadów")
        bins.forEach { item(it) }
        header("Inne przypomnienia")
        additional.forEach { add(Additional.type().value, it) }
    }

    object Additional {
        fun type() = LegendRowType(2)
    }
}
