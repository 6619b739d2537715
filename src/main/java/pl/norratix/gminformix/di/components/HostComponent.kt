/*
 * Keeps one AddressUpdater over the host activity's Realm for as long as this component lives.
 * Every injection of HostActivity gets that same instance through the provider, which creates it
 * on its first get.
 */
package pl.norratix.gminformix.di.components

import io.realm.Realm
import pl.norratix.gminformix.navigation.HostActivity
import pl.norratix.gminformix.navigation.HostActivity_MembersInjector
import pl.norratix.gminformix.utils.AddressUpdater

/**
 * What the host activity holds while it lives, over the activity's Realm.
 */
class HostComponent(private val realm: Realm) {
    private val addressUpdater by lazy { AddressUpdater(realm) }

    fun inject(activity: HostActivity) {
        HostActivity_MembersInjector.create { addressUpdater }.injectMembers(activity)
    }
}
