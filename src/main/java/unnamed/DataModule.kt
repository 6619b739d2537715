/*
 * Provides the data layer's Dagger bindings: token preferences over the injected
 * SharedPreferences, and two named Identifiers, one holding the Firebase push token and one the
 * device's ANDROID_ID.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class DataModule {

    @Provides
    fun provideTokenPreferences(prefs: SharedPreferences) = TokenPreferences(prefs)

    /** The push token, null while Firebase isn't set up on the device. */
    @Provides
    @Named("NORRATIX")
    fun provideMainIdentifier() = Identifier(runCatching { FirebaseInstanceId.getInstance().token }.getOrNull())

    @SuppressLint("HardwareIds")
    @Provides
    @Named("AKUN")
    fun provideAkunIdentifier(context: Context) =
        Identifier(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
}
