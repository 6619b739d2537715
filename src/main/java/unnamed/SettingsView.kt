/*
 * Navigation targets that SettingsMainPresenter calls, one per settings menu section.
 */
package unnamed

/**
 * The settings menu: each row opens its section.
 */
interface SettingsView {
    fun goToPhoneNumberSettingsView()

    fun goToSendersSettingsView()

    fun goToNotificationsSettingsView()

    fun goToAppInfoView()

    fun goToLocationSettings()
}
