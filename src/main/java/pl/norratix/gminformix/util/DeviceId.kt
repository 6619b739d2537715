/*
 * Reads Settings.Secure ANDROID_ID and falls back to an empty string when the platform returns
 * null.
 */
package pl.norratix.gminformix.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** The device's id, as the server registers it. */
object DeviceId {
    @SuppressLint("HardwareIds")
    fun get(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
