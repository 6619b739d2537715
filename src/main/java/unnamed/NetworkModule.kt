/*
 * Dagger providers for the HTTP layer: one Retrofit with Gson conversion and coroutine call
 * adaptation, and the two API interfaces built from it.
 */
package unnamed

import android.content.SharedPreferences
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import dagger.Module
import dagger.Provides
import norratix.groups_only.R
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.data.net.ApiService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import android.content.Context

@Module
class NetworkModule {

    companion object {
        /** The preference that points the app at its server; the string resource server_url is the default. */
        const val SERVER_URL = "server_url"
    }

    /**
     * A server URL saved in preferences wins over the resource, and Retrofit requires the base URL
     * to end in a slash. There is no scope annotation, so each injection builds a new Retrofit.
     */
    @Provides
    fun provideRetrofit(context: Context, prefs: SharedPreferences): Retrofit =
        Retrofit.Builder()
            .baseUrl(prefs.getString(SERVER_URL, null) ?: context.getString(R.string.server_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()

    @Provides
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    /**
     * Api and ApiService share the base URL and converters of the Retrofit they are given.
     */
    @Provides
    fun provideApi(retrofit: Retrofit): Api = retrofit.create(Api::class.java)
}
