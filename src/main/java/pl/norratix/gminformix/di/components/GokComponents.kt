package pl.norratix.gminformix.di.components

import android.content.SharedPreferences
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.GokApi
import retrofit2.Retrofit
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.GokAlarmStore
import unnamed.SenderModule
import unnamed.TownModule

/**
 * The GOK components, narrowing from the server and database to a town and then to one GOK sender.
 */
class GokDatabaseComponent(
    private val retrofit: Retrofit,
    private val prefs: SharedPreferences,
    private val apiModule: ApiModule,
    private val databaseModule: DatabaseModule
) {
    private val api: GokApi by lazy {
        val base = apiModule.baseUrl
        (if (base == null) retrofit else retrofit.newBuilder().baseUrl(base).build()).create(GokApi::class.java)
    }

    fun plus(town: TownModule) = GokTownComponent(town)

    inner class GokTownComponent(private val town: TownModule) {
        fun plus(sender: SenderModule) = GokSenderComponent(sender)

        inner class GokSenderComponent(private val sender: SenderModule) {
            fun alarmStore() = GokAlarmStore(prefs, sender.sender.senderId)

            fun gokRepository() = DataRepository(api, town.terytId, sender.sender, prefs)
        }
    }
}
