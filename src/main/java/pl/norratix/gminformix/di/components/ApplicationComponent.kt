/*
 * Declares the app-wide graph in three parts: injection entry points for the splash, terms and
 * unsupported-town screens and for the GOK workers; accessors for objects that live as long as the
 * app; and the plus factories that open narrower components. GokDatabaseComponent, returned by
 * plus(ApiModule, DatabaseModule), is the root from which the town and sender GOK components are
 * built.
 */
package pl.norratix.gminformix.di.components

import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.navigation.NewTermsFragment
import pl.norratix.gminformix.traits.SenderProvider
import pl.norratix.gminformix.worker.gok.GokCacheWorker
import pl.norratix.gminformix.worker.gok.GokCleanupWorker
import pl.norratix.gminformix.navigation.SplashFragment
import pl.norratix.gminformix.navigation.UnsupportedTownFragment
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.GokAlarmStore
import unnamed.LocalData
import unnamed.SenderRequest

/**
 * The application-wide component: what lives as long as the app, and the injections of the screens
 * that need nothing narrower.
 */
interface ApplicationComponent {
    fun inject(fragment: SplashFragment)

    fun gokAlarmStore(): GokAlarmStore

    fun plus(apiModule: ApiModule, databaseModule: DatabaseModule): GokDatabaseComponent

    fun localData(): LocalData

    val api: Api

    fun inject(fragment: NewTermsFragment)

    fun inject(fragment: UnsupportedTownFragment)
    // the component of a new-sender notice
    fun plus(request: SenderRequest): NewSenderInfoComponent
    // ---- GOK workers
    fun inject(worker: GokCacheWorker)

    fun inject(worker: GokCleanupWorker)

    fun senderProvider(): SenderProvider
}
