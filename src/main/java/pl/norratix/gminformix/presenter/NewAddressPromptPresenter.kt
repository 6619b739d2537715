/*
 * Two buttons route the view and destroy drops it; setSelection only stores what it is given.
 */
package pl.norratix.gminformix.presenter

import pl.norratix.gminformix.view.NewAddressPromptView

/**
 * The exact address is given now (the address screen) or later (home).
 */
class NewAddressPromptPresenter : Presenter<NewAddressPromptView> {

    override var view: NewAddressPromptView? = null

    /** What the flow selected before the prompt (the sender's groups), handed on with the address. */
    private var selection: Array<String> = arrayOf()

    fun setSelection(selection: Array<String>) {
        this.selection = selection
    }

    fun onProceedClicked() {
        view?.goToAddAddressView()
    }

    fun onLaterClicked() {
        view?.goBackToHomeView()
    }

    /**
     * Same as detachView; afterwards both clicks do nothing because view is null.
     */
    fun destroy() = detachView()
}
