/*
 * Logs a recovered error's message and stack trace at error level.
 */
package unnamed

import android.util.Log

/**
 * Reports an error the app recovers from; here to the device log.
 */
object ErrorReporter {
    fun report(throwable: Throwable) {
        Log.e("ErrorReporter", throwable.message, throwable)
    }
}
