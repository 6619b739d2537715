/*
 * Declares where the splash screen can lead, plus starting registration.
 */
package pl.norratix.gminformix.view

interface SplashView {
    fun goToIntro()
    fun goToMainScreen()
    fun goLocationSelection()
    fun goToNewTermsScreen()
    fun initRegistrationService()
}
