/*
 * Declares the outcomes of the terms prompt: main screen, or closing the app.
 */
package pl.norratix.gminformix.view

/**
 * The screen that asks for the terms again when they changed.
 */
interface NewTermsView {
    fun goToMainScreen()

    fun closeApp()
}
