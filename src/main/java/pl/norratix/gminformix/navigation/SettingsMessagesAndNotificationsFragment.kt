/*
 * Edits two message settings: the auto-delete period, chosen in a radio group, and whether
 * notifications make a sound. After injection from the settings component, onViewCreated attaches
 * the presenter and then installs the listeners. The presenter shows the stored values through
 * showAutoDeleteOption and showSound, and user changes go back through setAutoDeleteOption and
 * setSoundEnabled. A single map links each AutoDeleteOption to its radio button id and is read in
 * both directions.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_settings_messages.*
import norratix.groups_only.R
import pl.norratix.gminformix.domain.models.AutoDeleteOption
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.SettingsMessagesAndNotificationsPresenter
import unnamed.SettingsMessagesAndNotificationsView

/**
 * The messages and notifications settings: when messages are deleted on their own, and whether
 * notifications sound.
 */
class SettingsMessagesAndNotificationsFragment : BackNavigationFragment(), SettingsMessagesAndNotificationsView,
    ToolbarManager {

    @Inject
    lateinit var presenter: SettingsMessagesAndNotificationsPresenter

    /**
     * One button id per option; it is searched by value to turn a checked id into an option, and
     * read by key to check the button for an option.
     */
    private val autoDeleteButtons = mapOf(
        AutoDeleteOption.NEVER to R.id.settings_auto_delete_never,
        AutoDeleteOption.WEEK to R.id.settings_auto_delete_week,
        AutoDeleteOption.MONTH to R.id.settings_auto_delete_month,
        AutoDeleteOption.THREE_MONTHS to R.id.settings_auto_delete_three_months
    )

    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.getSettingsComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.screen_settings_messages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        setToolbarTitle(getString(R.string.settings_notifications))
        // Attached before the listeners are set, so values shown synchronously during attachView
        // do not trigger the listeners below.
        presenter.attachView(this)
        // A checked id with no entry in the map, such as -1 when the group is cleared, is ignored.
        settings_auto_delete.setOnCheckedChangeListener { _, checkedId ->
            autoDeleteButtons.entries.firstOrNull { it.value == checkedId }?.let { presenter.setAutoDeleteOption(it.key) }
        }
        settings_sound.setOnCheckedChangeListener { _, isChecked -> presenter.setSoundEnabled(isChecked) }
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showAutoDeleteOption(option: AutoDeleteOption) {
        // getValue throws for an option missing from the map, so every option the presenter shows
        // needs a button here.
        settings_auto_delete.check(autoDeleteButtons.getValue(option))
    }

    override fun showSound(enabled: Boolean) {
        settings_sound.isChecked = enabled
    }
}
