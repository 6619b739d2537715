/*
 * Declares four SMS settings states: no number, number to confirm, awaiting confirmation, and
 * confirmed, shown with the number. Each state switches the visible inputs.
 */
package pl.norratix.gminformix.view

/**
 * The SMS delivery settings, in the state of the device's phone number at the server.
 */
interface SettingsPhoneNumberView : LoadingView, NoInternetErrorView {
    /** The number was not confirmed: it can be given again. */
    fun showConfirmNumberViews()

    /** The number awaits its confirmation by SMS. */
    fun showNoConfirmedNumberViews()

    fun showNoNumberViews()

    fun showConfirmedNumberViews(phoneNumber: String)
}
