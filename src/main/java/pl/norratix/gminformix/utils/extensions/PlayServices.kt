/*
 * Play Services check with callbacks: buildPlayServicesResult fills a Builder through onError and
 * onSuccess, and any callback left out defaults to doing nothing. checkPlayServices calls the
 * factory only after the check, once per outcome.
 */
package pl.norratix.gminformix.utils.extensions

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Request code of the error dialog, returned with its result to onActivityResult.
 */
private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

/**
 * What to do once the Play Services check is done.
 */
class PlayServicesResult(private val error: () -> Unit, private val success: () -> Unit) {

    class Builder {
        private var error: () -> Unit = {}
        private var success: () -> Unit = {}

        /**
         * The last call wins; an earlier callback is replaced.
         */
        fun onError(f: () -> Unit) {
            error = f
        }

        fun onSuccess(f: () -> Unit) {
            success = f
        }

        fun build() = PlayServicesResult(error, success)
    }

    fun error() = error.invoke()

    fun success() = success.invoke()
}

fun buildPlayServicesResult(init: PlayServicesResult.Builder.() -> Unit): PlayServicesResult =
    PlayServicesResult.Builder().apply(init).build()

/**
 * Runs the result's success when Play Services are usable; otherwise shows the fix the user can make
 * (its result comes back through onActivityResult) and runs the error.
 */
fun Activity.checkPlayServices(result: () -> PlayServicesResult) {
    val availability = GoogleApiAvailability.getInstance()
    val code = availability.isGooglePlayServicesAvailable(this)
    if (code == ConnectionResult.SUCCESS) {
        result().success()
        return
    }
    // An error the user can't fix gets no dialog, only the error callback.
    if (availability.isUserResolvableError(code)) {
        availability.getErrorDialog(this, code, PLAY_SERVICES_RESOLUTION_REQUEST)?.show()
    }
    // Runs right after the dialog is shown, not after the user has fixed the problem.
    result().error()
}
