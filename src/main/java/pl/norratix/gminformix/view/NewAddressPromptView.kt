/*
 * Declares the two answers: give the address, or return home.
 */
package pl.norratix.gminformix.view

/**
 * Asks whether to give the exact address now.
 */
interface NewAddressPromptView {
    fun goToAddAddressView()

    fun goBackToHomeView()
}
