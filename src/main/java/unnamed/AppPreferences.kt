/*
 * Wraps the default SharedPreferences in typed properties, each under a fixed key with a default
 * for when it is unset. Setters write with apply, which returns before the value reaches disk. The
 * single instance lives in the companion and must be set by init before first use.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import pl.norratix.gminformix.domain.models.AutoDeleteOption

/**
 * The app's own settings, kept in the default shared preferences; set up by StartupHooks.
 */
class AppPreferences(private val prefs: SharedPreferences) {

    companion object {
        /** The version of the terms this build ships; a higher one than the accepted asks again. */
        const val TERMS_VERSION = 1

        lateinit var instance: AppPreferences

        fun init(context: Context) {
            // Uses the default preferences, the same file that AppModule provides.
            instance = AppPreferences(PreferenceManager.getDefaultSharedPreferences(context))
        }
    }

    // ---- settings kept under a caller's key
    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    /**
     * apply writes in the background, but a read right after already sees the new value in memory.
     */
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /** The device is registered for the deferred tasks (SyncTaskService). */
    var isRegistered: Boolean
        get() = prefs.getBoolean("device_registered", false)
        set(value) = prefs.edit().putBoolean("device_registered", value).apply()

    /**
     * Read-only here and on by default. This class never writes the key.
     */
    val isSyncEnabled: Boolean
        get() = prefs.getBoolean("sync_enabled", true)

    var adminMessage: Boolean
        get() = prefs.getBoolean("admin_message", false)
        set(value) = prefs.edit().putBoolean("admin_message", value).apply()

    var gcmRegistered: Boolean
        get() = prefs.getBoolean("gcm_registered", false)
        set(value) = prefs.edit().putBoolean("gcm_registered", value).apply()

    var introShown: Boolean
        get() = prefs.getBoolean("intro_shown", false)
        set(value) = prefs.edit().putBoolean("intro_shown", value).apply()

    /**
     * 0 means no terms have been accepted yet, so on a fresh install it is below TERMS_VERSION 1.
     */
    var acceptedTermsVersion: Int
        get() = prefs.getInt("accepted_terms_version", 0)
        set(value) = prefs.edit().putInt("accepted_terms_version", value).apply()

    /**
     * Sound is on until it is switched off.
     */
    fun isSoundEnabled(): Boolean = prefs.getBoolean("sound_enabled", true)

    fun setSoundEnabled(enabled: Boolean) = prefs.edit().putBoolean("sound_enabled", enabled).apply()

    // ---- settings screens: the SMS number, messages and notifications ----

    /** The phone number last given for SMS delivery (SettingsStore), null when there is none. */
    var phoneNumber: String?
        get() = prefs.getString("phone_number", null)
        set(value) = prefs.edit().putString("phone_number", value).apply()

    /** After how long messages are deleted on their own. */
    var autoDeleteOption: AutoDeleteOption
        get() = AutoDeleteOption.values().firstOrNull { it.name == prefs.getString("auto_delete", null) } ?: AutoDeleteOption.NEVER
        set(value) = prefs.edit().putString("auto_delete", value.name).apply()
}
