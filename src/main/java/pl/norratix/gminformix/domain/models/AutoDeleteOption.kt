/*
 * Each option carries its day count in days, so callers read the limit from the constant rather
 * than from its name.
 */
package pl.norratix.gminformix.domain.models

/**
 * After how many days messages are deleted on their own; NEVER keeps them.
 */
enum class AutoDeleteOption(val days: Int) {
    NEVER(0),
    WEEK(7),
    MONTH(30),
    THREE_MONTHS(90)
}
