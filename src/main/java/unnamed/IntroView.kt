/*
 * The calls the intro presenter makes on its screen.
 */
package unnamed

interface IntroView {
    fun goToTownSelection()
    fun showReadyButton(isEnabled: Boolean)
}
