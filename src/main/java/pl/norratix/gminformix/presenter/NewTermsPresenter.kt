/*
 * setTermsAccepted mirrors the checkbox and onAcceptClicked reads it, so accept is ignored until
 * the view reports a check.
 */
package pl.norratix.gminformix.presenter

import pl.norratix.gminformix.view.NewTermsView
import unnamed.AppPreferences
import javax.inject.Inject

/**
 * Accepting the changed terms, possible only with them checked, records the current terms version
 * and goes home; resigning closes the app.
 */
class NewTermsPresenter @Inject constructor(private val preferences: AppPreferences) : Presenter<NewTermsView> {

    override var view: NewTermsView? = null

    private var termsAccepted = false

    fun setTermsAccepted(accepted: Boolean) {
        termsAccepted = accepted
    }

    fun onAcceptClicked() {
        if (!termsAccepted) return
        // SplashscreenPresenter compares this stored version with TERMS_VERSION, so the terms
        // screen is skipped on later starts.
        preferences.acceptedTermsVersion = AppPreferences.TERMS_VERSION
        view?.goToMainScreen()
    }

    fun onResignClicked() {
        view?.closeApp()
    }
}
