/*
 * Declares the registration screen: clause and terms texts, the next button, and where it leads.
 */
package pl.norratix.gminformix.view

interface GokRegistrationView {
    /** The personal data clause (RODO), HTML. */
    var ado: String
    var termsAndConditions: String
    var isNextButtonEnabled: Boolean

    fun navigateToHome()

    fun goToPreciseLocationView()
}
