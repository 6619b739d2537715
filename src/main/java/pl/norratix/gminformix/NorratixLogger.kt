/*
 * A mixin that logs at debug level under the implementing class's simple name, building the text
 * only when that level is enabled.
 */
package pl.norratix.gminformix

import android.util.Log

/**
 * Logging under the class's own tag; messages are built only when the level is on.
 */
interface NorratixLogger {
    val logTag: String
        get() = javaClass.simpleName.take(23)

    fun logMessage(message: () -> String) {
        if (Log.isLoggable(logTag, Log.DEBUG)) Log.d(logTag, message())
    }

    /** A developer's note, at debug level. */
    fun devLog(message: () -> Any?) {
        if (Log.isLoggable(logTag, Log.DEBUG)) Log.d(logTag, message().toString())
    }
}
