/*
 * Declares the injection entry points for screens that need no town, sender or Realm scope: intro,
 * town search and confirmation, settings, phone number, app info and air-quality details. Whatever
 * implements this interface supplies the fields of each fragment.
 */
package pl.norratix.gminformix.di.components

import pl.norratix.gminformix.navigation.AirQualityDetailsFragment
import pl.norratix.gminformix.navigation.AppInfoFragment
import pl.norratix.gminformix.navigation.IntroFragment
import pl.norratix.gminformix.navigation.SettingsFragment
import pl.norratix.gminformix.navigation.SettingsPhoneNumberFragment
import pl.norratix.gminformix.navigation.TownConfirmationFragment
import pl.norratix.gminformix.navigation.TownSearchFragment

/**
 * Injects the screens that need only application-wide things, each with its own presenter.
 */
interface FragmentComponent {
    fun inject(fragment: IntroFragment)

    fun inject(fragment: TownSearchFragment)

    fun inject(fragment: TownConfirmationFragment)

    fun inject(fragment: SettingsFragment)

    fun inject(fragment: SettingsPhoneNumberFragment)

    fun inject(fragment: AppInfoFragment)
    fun inject(fragment: AirQualityDetailsFragment)
}
