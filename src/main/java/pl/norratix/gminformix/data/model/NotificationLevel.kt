/*
 * Notification levels, each with an integer code; fromInt turns a stored integer back into a level
 * by linear search.
 */
package pl.norratix.gminformix.data.model

enum class NotificationLevel(val lvl: Int) {
    VERBOSE(1),
    SILENT(0),
    OFF(-1);

    companion object {
        fun fromInt(i: Int): NotificationLevel {
            for (v in values()) {
                if (v.lvl == i) return v
            }
            // Any integer with no match, such as 5 or -2, gives VERBOSE rather than an error.
            return VERBOSE
        }
    }
}
