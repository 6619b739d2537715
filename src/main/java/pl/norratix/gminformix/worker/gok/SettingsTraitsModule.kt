/*
 * Holds one sender provider and one location provider. Each is created when its holder object is
 * first touched and is shared by every caller after that.
 */
package pl.norratix.gminformix.worker.gok

import pl.norratix.gminformix.traits.ILocationProvider
import pl.norratix.gminformix.traits.ISenderProvider
import pl.norratix.gminformix.traits.LocationProvider
import pl.norratix.gminformix.traits.SenderProvider

/**
 * The Realm readers for workers that run without the app's injected graph.
 */
object SettingsTraitsModule {
    object SenderTraitsModule {
        val senderProvider: SenderProvider = ISenderProvider()
    }

    object LocationTraitsModule {
        val locationProvider: LocationProvider = ILocationProvider()
    }
}
