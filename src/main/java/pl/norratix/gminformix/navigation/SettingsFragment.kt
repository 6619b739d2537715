/*
 * Shows the main settings screen and routes each row tap to the injected presenter, which calls
 * back through the SettingsView goTo methods to open a sub-screen. Every goTo method goes through
 * navigateTo, so all sub-screens share the same transition animations. The presenter is injected
 * in onCreate, attached in onViewCreated once the click listeners are set, and detached in
 * onDestroyView.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_settings_main.*
import norratix.groups_only.R
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.SettingsView
import unnamed.SettingsMainPresenter

class SettingsFragment : BackNavigationFragment(), SettingsView, ToolbarManager {

    @Inject
    lateinit var presenter: SettingsMainPresenter

    override fun goToPhoneNumberSettingsView() {
        navigateTo(R.id.settingsPhoneNumberFragment)
    }

    override fun goToSendersSettingsView() {
        navigateTo(R.id.settingsSendersFragment)
    }

    override fun goToNotificationsSettingsView() {
        navigateTo(R.id.settingsMessagesAndNotificationsFragment)
    }

    override fun goToAppInfoView() {
        navigateTo(R.id.appInfoFragment)
    }

    /**
     * Reads the toolbar from the current view, so it may only be used while the fragment has a
     * view; with no view the cast of null fails.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If AppLookup.findApplication or any link in this chain is null, injection is skipped and the first
        // use of presenter throws UninitializedPropertyAccessException.
        AppLookup.findApplication(this)?.componentManager?.fragmentComponent()?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.screen_settings_main, container, false)

    override fun onDestroyView() {
        // Pairs with attach in onViewCreated, so the presenter is attached once for each view the
        // fragment creates.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is attached before its title is set.
        attachToolbar(this)
        setToolbarTitle(resources.getString(R.string.title_settings))
        // Each row only reports its Section to the presenter, and navigation happens when the
        // presenter calls one of the goTo methods.
        settings_notifications.setOnClickListener { presenter.openSection(SettingsMainPresenter.Section.NOTIFICATIONS) }
        settings_location.setOnClickListener { presenter.openSection(SettingsMainPresenter.Section.LOCATIONS) }
        settings_info.setOnClickListener { presenter.openSection(SettingsMainPresenter.Section.APP_INFO) }
        settings_senders.setOnClickListener { presenter.openSection(SettingsMainPresenter.Section.SENDERS) }
        settings_economical_delivery.setOnClickListener { presenter.openSection(SettingsMainPresenter.Section.PHONE_NUMBER) }
        // Attach runs last, after every row has its listener.
        presenter.attach(this)
    }

    override fun goToLocationSettings() {
        navigateTo(R.id.settingsTownsFragment)

    }

    // Opens a settings screen with the slide-up transition
    private fun navigateTo(destination: Int) {
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_up)
            .setExitAnim(R.anim.nav_default_exit_anim)
            .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            .build()
        // No arguments bundle is passed, so each destination starts without input from this
        // screen.
        findNavController().navigate(destination, null, navOptions)
    }
}
