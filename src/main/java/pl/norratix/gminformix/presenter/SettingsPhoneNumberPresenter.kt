/*
 * Every server call goes through request, which launches on the main-thread scope, shows loading
 * and awaits the call. It then hands the returned PhoneNumber to show, which saves the number and
 * picks the views for its status. detachView cancels the running calls but keeps the scope, so a
 * later attachView can request again.
 */
package pl.norratix.gminformix.presenter

import android.text.Editable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.PhoneNumber
import pl.norratix.gminformix.data.net.ApiService
import pl.norratix.gminformix.view.SettingsPhoneNumberView
import unnamed.AppPreferences

/**
 * The phone number the server sends this device's messages to by SMS: shown in its state at the server
 * (none, awaiting confirmation, not confirmed, confirmed), added and deleted there; the number last
 * given is kept in the settings.
 */
class SettingsPhoneNumberPresenter(
    private val api: ApiService,
    private val preferences: AppPreferences,
    private val device: String?
) : Presenter<SettingsPhoneNumberView> {

    override var view: SettingsPhoneNumberView? = null

    private val scope = MainScope()

    override fun attachView(view: SettingsPhoneNumberView) {
        super.attachView(view)
        // Each attach fetches the current state from the server.
        request { api.getPhoneNumber(device) }
    }

    fun addPhoneNumber(text: Editable) {
        val phone = text.toString().trim()
        // Stored before the call, so it is kept even when adding fails.
        preferences.phoneNumber = phone
        request { api.addPhoneNumber(device, phone) }
    }

    fun deletePhoneNumber() {
        request { api.deletePhoneNumber(device) }
    }

    override fun detachView() {
        // cancelChildren, rather than cancel, leaves the scope usable after reattaching.
        scope.coroutineContext.cancelChildren()
        super.detachView()
    }

    private fun request(call: () -> Deferred<PhoneNumber>) {
        scope.launch {
            view?.isLoadingShown = true
            try {
                show(call().await())
                view?.isConnectionErrorShown = false
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from detachView is not shown as a connection
                // error.
                throw e
            } catch (e: Exception) {
                view?.isConnectionErrorShown = true
            } finally {
                view?.isLoadingShown = false
            }
        }
    }

    private fun show(number: PhoneNumber) {
        // A reply without a number keeps the one already stored.
        if (number.phone != null) preferences.phoneNumber = number.phone
        // Any status other than these three shows the no-number views.
        when (number.status) {
            PhoneNumber.PENDING -> view?.showNoConfirmedNumberViews()
            PhoneNumber.UNCONFIRMED -> view?.showConfirmNumberViews()
            PhoneNumber.CONFIRMED -> view?.showConfirmedNumberViews(number.phone.orEmpty())
            else -> view?.showNoNumberViews()
        }
    }
}
