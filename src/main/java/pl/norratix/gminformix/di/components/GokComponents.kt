/*
 * Builds the GOK dependency chain in three nested scopes. GokDatabaseComponent holds the server,
 * preferences and context; GokTownComponent adds the town; GokSenderComponent adds one sender and
 * injects the GOK screens, the activity and the message worker. The inner classes capture their
 * outer instances, so every sender component of one database component shares its GokApi. Each
 * sender component owns one lazily built DataRepository, and all of its providers hand out that
 * same repository. gokComponentFor walks the chain from a RealmSender, and GokLinkInjector uses it
 * for screens opened by a link.
 */
package pl.norratix.gminformix.di.components

import android.content.Context
import android.content.SharedPreferences
import androidx.work.WorkManager
import io.realm.Realm
import io.realm.kotlin.where
import java.time.Clock
import javax.inject.Provider
import pl.norratix.gminformix.activity.waste.WasteInfoActivity
import pl.norratix.gminformix.activity.waste.WasteInfoActivity_MembersInjector
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.navigation.GokCompaniesFragment
import pl.norratix.gminformix.navigation.GokCompaniesFragment_MembersInjector
import pl.norratix.gminformix.navigation.GokLegendFragment
import pl.norratix.gminformix.navigation.GokLegendFragment_MembersInjector
import pl.norratix.gminformix.navigation.GokMainFragment
import pl.norratix.gminformix.navigation.GokMainFragment_MembersInjector
import pl.norratix.gminformix.navigation.GokMessageDetailsFragment
import pl.norratix.gminformix.navigation.GokMessageDetailsFragment_MembersInjector
import pl.norratix.gminformix.navigation.GokNotificationsFragment
import pl.norratix.gminformix.navigation.GokNotificationsFragment_MembersInjector
import pl.norratix.gminformix.navigation.GokRegistrationFragment
import pl.norratix.gminformix.navigation.GokRegistrationFragment_MembersInjector
import pl.norratix.gminformix.navigation.GokRequestFormFragment
import pl.norratix.gminformix.navigation.GokRequestFormFragment_MembersInjector
import pl.norratix.gminformix.navigation.GokTimetableFragment
import pl.norratix.gminformix.navigation.GokTimetableFragment_MembersInjector
import pl.norratix.gminformix.navigation.SelectGeoLocationFragment
import pl.norratix.gminformix.navigation.SelectGeoLocationFragment_MembersInjector
import pl.norratix.gminformix.presenter.GokRegistrationPresenter
import pl.norratix.gminformix.utils.tracker.LogTracker
import pl.norratix.gminformix.utils.tracker.Tracker
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.utils.BackToolbarDecorator
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.worker.gok.GokMessagesWorker
import pl.norratix.gminformix.worker.gok.GokMessagesWorker_MembersInjector
import pl.norratix.gok.GokMessagesSaver
import pl.norratix.gok.GokSettings
import pl.norratix.gok.data.Cache
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.GokApi
import pl.norratix.gok.reminder.WasteReminderManager
import retrofit2.Retrofit
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.GokAlarmStore
import unnamed.Mapper
import unnamed.Notifier
import unnamed.SenderModule
import unnamed.TownModule

/**
 * The GOK components, narrowing from the server and database to a town and then to one GOK sender.
 */
class GokDatabaseComponent(
    private val retrofit: Retrofit,
    private val prefs: SharedPreferences,
    private val apiModule: ApiModule,
    private val databaseModule: DatabaseModule,
    private val context: Context,
    private val cachePrefs: SharedPreferences
) {
    /**
     * Built on first use. With no base URL in apiModule the shared Retrofit is used as it is;
     * otherwise a copy pointed at that base URL is built. Either way, one database component talks
     * to one server.
     */
    private val api: GokApi by lazy {
        val base = apiModule.baseUrl
        (if (base == null) retrofit else retrofit.newBuilder().baseUrl(base).build()).create(GokApi::class.java)
    }

    fun plus(town: TownModule) = GokTownComponent(town)

    /**
     * Inner, so that it and its sender components can reach api, prefs, cachePrefs and context of
     * the enclosing database component.
     */
    inner class GokTownComponent(private val town: TownModule) {
        fun plus(sender: SenderModule) = GokSenderComponent(sender)

        /**
         * One GOK sender's module: its data, settings and reminders, and the injection of its screens
         * and workers.
         */
        inner class GokSenderComponent(private val sender: SenderModule) {
            // Created once per sender component from the town's TERYT id, the sender, prefs and a
            // new Cache. repositoryProvider and the other providers below return this same
            // instance.
            private val repository by lazy { DataRepository(api, town.terytId, sender.sender, prefs, cache()) }
            // The lambda runs on every get, so no two screens share one decorator.
            private val toolbarDecorator = Provider<ViewDecorator<ToolbarManager>> { BackToolbarDecorator() }
            private val repositoryProvider = Provider { repository }
            // Reads the repository's areas each time it is got, rather than once, and passes on
            // the first area.
            private val areaProvider = Provider { repository.areas().first() }
            private val settingsProvider = Provider { settings() }
            private val mapperProvider = Provider { Mapper() }

            // Passes the sender id as it is, null included, whereas settings() and the message
            // saver require a non-null id.
            fun alarmStore() = GokAlarmStore(prefs, sender.sender.senderId)

            fun gokRepository() = repository

            // Returns a new Cache over the same api and cache preferences on every call. Only the
            // repository keeps the one it got, through its lazy.
            fun cache() = Cache(api, cachePrefs)

            // Throws a NullPointerException when the sender has no senderId. Every
            // settingsProvider get therefore builds a new GokSettings.
            fun settings() = GokSettings(prefs, sender.sender.senderId!!)

            fun notifier() = Notifier(context)

            // Pairs the shared repository with a new GokSettings, a new Notifier and the system
            // clock in the default zone.
            fun reminderManager() = WasteReminderManager(repository, settings(), Clock.systemDefaultZone(), notifier())

            // The main screen also gets a new LogTracker as its Tracker on each get.
            fun inject(fragment: GokMainFragment) = GokMainFragment_MembersInjector.create(
                repositoryProvider, toolbarDecorator, mapperProvider, settingsProvider, Provider<Tracker> { LogTracker() }
            ).injectMembers(fragment)

            fun inject(fragment: GokTimetableFragment) = GokTimetableFragment_MembersInjector.create(
                repositoryProvider, areaProvider, toolbarDecorator
            ).injectMembers(fragment)

            fun inject(fragment: GokLegendFragment) =
                GokLegendFragment_MembersInjector.create(toolbarDecorator, repositoryProvider).injectMembers(fragment)

            // Besides the shared repository, the area provider and the settings provider, this
            // screen gets the default-zone clock and a new Notifier on each get.
            fun inject(fragment: GokNotificationsFragment) = GokNotificationsFragment_MembersInjector.create(
                areaProvider, settingsProvider, Provider { Clock.systemDefaultZone() }, repositoryProvider,
                mapperProvider, Provider { notifier() }, toolbarDecorator
            ).injectMembers(fragment)

            fun inject(fragment: GokCompaniesFragment) =
                GokCompaniesFragment_MembersInjector.create(repositoryProvider, areaProvider, toolbarDecorator).injectMembers(fragment)

            fun inject(fragment: GokRequestFormFragment) =
                GokRequestFormFragment_MembersInjector.create(repositoryProvider, toolbarDecorator).injectMembers(fragment)

            fun inject(fragment: GokMessageDetailsFragment) =
                GokMessageDetailsFragment_MembersInjector.create(repositoryProvider, toolbarDecorator).injectMembers(fragment)

            fun inject(fragment: SelectGeoLocationFragment) =
                SelectGeoLocationFragment_MembersInjector.create(toolbarDecorator).injectMembers(fragment)

            // WorkManager is passed as a lambda, so WorkManager.getInstance runs only when the
            // presenter invokes it. The fragment also receives the module's sender directly.
            fun inject(fragment: GokRegistrationFragment) = GokRegistrationFragment_MembersInjector.create(
                Provider { GokRegistrationPresenter(repository, sender.sender) { WorkManager.getInstance(context) } },
                Provider { sender.sender }
            ).injectMembers(fragment)

            fun inject(activity: WasteInfoActivity) =
                WasteInfoActivity_MembersInjector.create(repositoryProvider).injectMembers(activity)

            // The worker gets a GokMessagesSaver built on each get for this sender's id, which
            // must be non-null or the get throws.
            fun inject(worker: GokMessagesWorker) = GokMessagesWorker_MembersInjector.create(
                repositoryProvider, Provider { GokMessagesSaver(sender.sender.senderId!!) }, settingsProvider
            ).injectMembers(worker)
        }
    }
}

/**
 * Builds a GOK sender's component over the default Realm: the sender's town is the stored location
 * with the sender's town id (its TERYT id then "" when none is stored).
 */
fun ApplicationComponent.gokComponentFor(sender: RealmSender): GokDatabaseComponent.GokTownComponent.GokSenderComponent {
    // Opened for the town lookup and then passed on inside DatabaseModule, so it is not closed
    // here.
    val realm = Realm.getDefaultInstance()
    // A sender without a town id is looked up as town 0, and that 0 also becomes the town id of
    // the TownModule.
    val townId = sender.townId ?: 0L
    val teryt = realm.where<RealmLocation>().equalTo("town.id", townId).findFirst()?.townTerytId ?: ""
    // Chains the database, town and sender scopes in that order. Each call builds a new chain, so
    // two calls share neither a GokApi nor a repository.
    return plus(ApiModule(null), DatabaseModule(realm)).plus(TownModule(teryt, townId)).plus(SenderModule(sender))
}

/**
 * Injects the screens opened by a link that names the GOK sender (WasteInfoActivity): the sender
 * stored under that id, or one known by the id alone.
 */
class GokLinkInjector(private val appComponent: ApplicationComponent) {
    /**
     * The stored sender is copied out of Realm before use closes the instance, so the copy stays
     * readable afterwards. An id with no stored sender falls back to a RealmSender built from that
     * id alone, whose null townId then makes gokComponentFor use town 0.
     */
    fun inject(activity: WasteInfoActivity) {
        val sender = Realm.getDefaultInstance().use { realm ->
            realm.where<RealmSender>().equalTo("senderId", activity.senderId).findFirst()?.let { realm.copyFromRealm(it) }
        } ?: RealmSender(senderId = activity.senderId)
        appComponent.gokComponentFor(sender).inject(activity)
    }
}
