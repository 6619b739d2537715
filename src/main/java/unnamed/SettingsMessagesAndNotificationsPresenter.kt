/*
 * Reads both settings from AppPreferences into the view on attach and writes the user's later
 * choices straight back.
 */
package unnamed

import pl.norratix.gminformix.domain.models.AutoDeleteOption
import pl.norratix.gminformix.presenter.Presenter

/**
 * Shows and changes the stored settings of messages (after how long they are deleted) and of their
 * notifications (whether they sound).
 */
class SettingsMessagesAndNotificationsPresenter(private val preferences: AppPreferences) :
    Presenter<SettingsMessagesAndNotificationsView> {

    override var view: SettingsMessagesAndNotificationsView? = null

    override fun attachView(view: SettingsMessagesAndNotificationsView) {
        super.attachView(view)
        // Values are pushed on every attach, so a re-created view starts from what is stored.
        view.showAutoDeleteOption(preferences.autoDeleteOption)
        view.showSound(preferences.isSoundEnabled())
    }

    /**
     * Only stores the option; nothing is pushed back to the view here.
     */
    fun setAutoDeleteOption(option: AutoDeleteOption) {
        preferences.autoDeleteOption = option
    }

    fun setSoundEnabled(enabled: Boolean) {
        preferences.setSoundEnabled(enabled)
    }
}
