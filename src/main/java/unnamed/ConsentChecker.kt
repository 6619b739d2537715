/*
 * Returns true when every listed id is stored as 1 under consent_<id>; an empty list gives true.
 */
package unnamed

/**
 * The consents (by RealmConsent id) the user has given, kept in the app's settings (a poll's
 * consents, once the server has taken its answers).
 */
object ConsentChecker {
    fun isGranted(consents: List<Int>): Boolean =
        consents.all { AppPreferences.instance.getInt("consent_$it", 0) == 1 }
}
