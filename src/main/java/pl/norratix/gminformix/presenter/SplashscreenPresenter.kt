/*
 * Routing happens once per start, in attachView. The terms check comes before the town check, so a
 * user with old terms and no town sees the terms first.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.view.SplashView
import unnamed.AppPreferences
import javax.inject.Inject

/**
 * Routes the first screen: the intro on first run, the new terms when the accepted ones are older than
 * the current, the town search while no town is stored, else home. Past the intro, the push tokens are
 * registered on every start.
 */
class SplashscreenPresenter @Inject constructor(private val preferences: AppPreferences) : Presenter<SplashView> {

    override var view: SplashView? = null

    override fun attachView(view: SplashView) {
        super.attachView(view)
        if (!preferences.introShown) {
            view.goToIntro()
            return
        }
        // Called only after the intro check, so tokens are not registered before the intro has
        // been shown.
        view.initRegistrationService()
        // Counted in a Realm opened and closed here; any stored location counts as a town.
        val hasTown = Realm.getDefaultInstance().use { it.where<RealmLocation>().count() > 0 }
        when {
            preferences.acceptedTermsVersion < AppPreferences.TERMS_VERSION -> view.goToNewTermsScreen()
            !hasTown -> view.goLocationSelection()
            else -> view.goToMainScreen()
        }
    }

    fun destroy() = detachView()
}
