/*
 * Injects the settings screens by hand: each inject builds the fragment's generated members
 * injector from lambdas that construct its dependencies, then applies it to the fragment. It
 * extends AddressComponent with the same app and manager, so the address screens are injected
 * through it too. Sender page screens need a SenderSettingsModule, so they are injected through a
 * nested component made for that module.
 */
package pl.norratix.gminformix.di.components

import pl.norratix.gminformix.di.ComponentManager
import pl.norratix.gminformix.di.DaggerAppComponent
import pl.norratix.gminformix.navigation.SenderSettingsPageFragment
import pl.norratix.gminformix.navigation.SenderSettingsPageFragment_MembersInjector
import pl.norratix.gminformix.navigation.SettingsMessagesAndNotificationsFragment
import pl.norratix.gminformix.navigation.SettingsMessagesAndNotificationsFragment_MembersInjector
import pl.norratix.gminformix.navigation.SettingsSendersFragment
import pl.norratix.gminformix.navigation.SettingsSendersFragment_MembersInjector
import pl.norratix.gminformix.navigation.SettingsTownsFragment
import pl.norratix.gminformix.navigation.SettingsTownsFragment_MembersInjector
import pl.norratix.gminformix.view.adapter.LocationSettingsAdapter
import unnamed.SenderSettingsModule
import unnamed.SenderSettingsPagePresenter
import unnamed.SettingsMessagesAndNotificationsPresenter
import unnamed.SettingsSendersPresenter
import unnamed.SettingsTownsPresenter

/**
 * The settings flow, from the settings screen until home: the senders, towns and notifications
 * settings, and the address screens in the SETTINGS context.
 */
class SettingsComponent(app: DaggerAppComponent, manager: ComponentManager) : AddressComponent(app, manager) {

    fun inject(fragment: SettingsSendersFragment) {
        // The lambda is the presenter's provider, and it builds a new SettingsSendersPresenter
        // each time it is called.
        SettingsSendersFragment_MembersInjector.create { SettingsSendersPresenter() }.injectMembers(fragment)
    }

    fun inject(fragment: SettingsTownsFragment) {
        // Two providers, in the order create takes them: the presenter, built on the app's api,
        // then a new LocationSettingsAdapter.
        SettingsTownsFragment_MembersInjector.create(
            { SettingsTownsPresenter(app.api) },
            { LocationSettingsAdapter() }
        ).injectMembers(fragment)
    }

    fun inject(fragment: SettingsMessagesAndNotificationsFragment) {
        SettingsMessagesAndNotificationsFragment_MembersInjector.create {
            // The presenter is built on app.appPreferences(), which is fetched again whenever the
            // provider is called.
            SettingsMessagesAndNotificationsPresenter(app.appPreferences())
        }.injectMembers(fragment)
    }

    /** The senders settings of one town. */
    fun createSenderComponent(module: SenderSettingsModule) = SenderSettingsComponent(module)

    /**
     * Holds one module, so every page fragment injected through this instance gets a presenter
     * built on that same module.
     */
    inner class SenderSettingsComponent(private val module: SenderSettingsModule) {
        fun inject(fragment: SenderSettingsPageFragment) {
            SenderSettingsPageFragment_MembersInjector.create { SenderSettingsPagePresenter(module) }.injectMembers(fragment)
        }
    }
}
