/*
 * Turns a settings menu row, given as a Section, into the view's navigation call for it; attach
 * and detach only forward to the Presenter methods.
 */
package unnamed

import pl.norratix.gminformix.presenter.Presenter

/**
 * Opens the section of the settings menu's row.
 */
class SettingsMainPresenter : Presenter<SettingsView> {

    enum class Section { NOTIFICATIONS, LOCATIONS, APP_INFO, SENDERS, PHONE_NUMBER }

    override var view: SettingsView? = null

    fun attach(view: SettingsView) = attachView(view)

    fun detach() = detachView()

    /**
     * With no view attached, the call does nothing.
     */
    fun openSection(section: Section) {
        when (section) {
            Section.NOTIFICATIONS -> view?.goToNotificationsSettingsView()
            Section.LOCATIONS -> view?.goToLocationSettings()
            Section.APP_INFO -> view?.goToAppInfoView()
            Section.SENDERS -> view?.goToSendersSettingsView()
            Section.PHONE_NUMBER -> view?.goToPhoneNumberSettingsView()
        }
    }
}
