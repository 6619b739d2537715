package unnamed

import pl.norratix.gminformix.domain.models.AutoDeleteOption
import pl.norratix.gminformix.presenter.Presenter

/**
 * Shows and changes the stored settings of messages (after how long they are deleted) and of their
 * notifications (a sound per message level).
 */
class SettingsMessagesAndNotificationsPresenter(private val preferences: AppPreferences) :
    Presenter<SettingsMessagesAndNotificationsView> {

    companion object {
        val LEVELS = listOf("alarm", "warning", "regular")
    }

    override var view: SettingsMessagesAndNotificationsView? = null

    override fun attachView(view: SettingsMessagesAndNotificationsView) {
        super.attachView(view)
        view.showAutoDeleteOption(preferences.autoDeleteOption)
        LEVELS.forEach { view.showSound(it, preferences.isSoundEnabled(it)) }
    }

    fun setAutoDeleteOption(option: AutoDeleteOption) {
        preferences.autoDeleteOption = option
    }

    fun setSoundEnabled(level: String, enabled: Boolean) {
        preferences.setSoundEnabled(level, enabled)
    }
}
