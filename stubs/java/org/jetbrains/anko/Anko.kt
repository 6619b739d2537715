// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the helpers this app calls, each doing
// what its name says over the plain Android API.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

/**
 * Always logs; Anko's info first checks Log.isLoggable for the tag and also takes a Throwable.
 */
fun AnkoLogger.info(message: Any?) {
    Log.i(loggerTag, message?.toString() ?: "null")
}

class AnkoException(message: String = "") : RuntimeException(message)

class AttemptResult<out T>(val value: T?, val error: Throwable?)

inline fun <T> attempt(f: () -> T): AttemptResult<T> =
    try {
        AttemptResult(f(), null)
    } catch (e: Throwable) {
        AttemptResult(null, e)
    }

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : Any> Context.startService(): android.content.ComponentName? =
    startService(Intent(this, T::class.java))
