/*
 * A Dagger module providing the application context, the default shared preferences and the
 * AppPreferences instance. AppPreferences.init must have run before that instance is provided, or
 * reading it throws.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val context: Context) {

    @Provides
    fun provideContext(): Context = context.applicationContext

    @Provides
    fun provideSharedPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    @Provides
    fun provideAppPreferences(): AppPreferences = AppPreferences.instance
}
