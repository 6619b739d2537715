/*
 * Tracks whether the terms are ticked and lets the view enable the finish button from that.
 * Finishing stores the intro flag and the current terms version, but only once the terms are
 * accepted.
 */
package unnamed

import pl.norratix.gminformix.presenter.Presenter
import javax.inject.Inject

/**
 * The intro pages end on the terms: finishing needs them accepted, and records both the intro and the
 * accepted terms version before the town selection.
 */
class IntroPresenter @Inject constructor(private val preferences: AppPreferences) : Presenter<IntroView> {

    override var view: IntroView? = null

    private var termsAccepted = false

    fun setTermsAccepted(accepted: Boolean) {
        termsAccepted = accepted
    }

    fun onLastPageReached() {
        view?.showReadyButton(termsAccepted)
    }

    fun onTermsAccepted() {
        // Enables the button without setting termsAccepted, so onFinishClicked still needs
        // setTermsAccepted(true).
        view?.showReadyButton(true)
    }

    fun onSkipClicked() {}

    fun onFinishDisabledClicked() {}

    fun onFinishClicked() {
        if (!termsAccepted) return
        preferences.introShown = true
        preferences.acceptedTermsVersion = AppPreferences.TERMS_VERSION
        view?.goToTownSelection()
    }
}
