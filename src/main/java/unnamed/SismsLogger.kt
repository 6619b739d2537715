/*
 * Logs at warn or info level under a tag taken from the class's simple name.
 */
package unnamed

import android.util.Log

/**
 * Logging under the class's own tag; messages are built only when the level is on.
 */
interface SismsLogger {
    val logTag: String
        get() = javaClass.simpleName.take(23)

    fun log(message: () -> Any?) {
        if (Log.isLoggable(logTag, Log.WARN)) Log.w(logTag, message().toString())
    }
}

fun SismsLogger.logInfo(message: () -> Any?) {
    if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, message().toString())
}
