/*
 * Declares the poll screen: title, questions, consents, the send button state, and errors after a
 * failed check, plus loading and offline states.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.RealmConsent
import pl.norratix.gminformix.data.model.RealmPoll

/**
 * A poll: its questions, the consents it asks for, and the send button.
 */
interface PollView : LoadingView, NoInternetErrorView {
    var isSentButtonEnabled: Boolean

    fun showTitle(title: CharSequence)

    fun renderPoll(poll: RealmPoll)

    fun addConsent(consent: RealmConsent)

    fun showErrors()
}
