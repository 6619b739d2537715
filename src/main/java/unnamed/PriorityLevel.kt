/*
 * Declaration order differs from the server codes (ALARM is ordinal 1 but code 2), so codes should
 * be converted only through workWithPriority.
 */
package unnamed

/**
 * A message's priority as the server codes it: 2 alarm, 1 warning, anything else regular.
 */
enum class PriorityLevel {
    REGULAR, ALARM, WARNING;

    companion object {
        fun workWithPriority(priority: Int): PriorityLevel = when (priority) {
            2 -> ALARM
            1 -> WARNING
            else -> REGULAR
        }
    }
}
