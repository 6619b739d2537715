package pl.norratix.gminformix.di.components

import pl.norratix.gminformix.traits.SenderProvider
import pl.norratix.gminformix.worker.gok.GokCacheWorker
import pl.norratix.gminformix.worker.gok.GokCleanupWorker
import pl.norratix.gminformix.navigation.SplashFragment
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.GokAlarmStore
import unnamed.LocalData

/**
 * The application-wide component: what lives as long as the app, and the injections of the screens
 * that need nothing narrower.
 */
interface ApplicationComponent {
    fun inject(fragment: SplashFragment)

    fun gokAlarmStore(): GokAlarmStore

    fun plus(apiModule: ApiModule, databaseModule: DatabaseModule): GokDatabaseComponent

    fun localData(): LocalData

    // ---- GOK workers
    fun inject(worker: GokCacheWorker)

    fun inject(worker: GokCleanupWorker)

    fun senderProvider(): SenderProvider
}
