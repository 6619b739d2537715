package pl.norratix.gminformix.domain.models

import java.util.concurrent.TimeUnit

/**
 * How long read messages are kept before removeOutdatedMessages deletes them; NEVER keeps them.
 */
enum class AutoDeleteOption(val days: Long) {
    NEVER(0),
    WEEK(7),
    MONTH(30);

    /** The sending time (seconds) before which messages are outdated. */
    fun limit(now: Long = System.currentTimeMillis()): Long = (now - TimeUnit.DAYS.toMillis(days)) / 1000
}
