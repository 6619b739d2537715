/*
 * Receives the stored auto-delete option and sound switch to display them.
 */
package unnamed

import pl.norratix.gminformix.domain.models.AutoDeleteOption

/**
 * The messages and notifications settings.
 */
interface SettingsMessagesAndNotificationsView {
    fun showAutoDeleteOption(option: AutoDeleteOption)

    fun showSound(enabled: Boolean)
}
