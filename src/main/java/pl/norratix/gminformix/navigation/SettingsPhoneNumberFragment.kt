/*
 * Android fragment screen for adding, showing and deleting the phone number in settings, with four
 * view states. The presenter is injected in onCreate, attached at the end of onViewCreated and
 * detached in onDestroyView, so it is bound only while the view exists. Each show method of
 * SettingsPhoneNumberView sets visibility on the same four containers, and only one is meant to be
 * active at a time. Loading and no-internet behaviour come from delegate objects that onCreateView
 * binds to the inflated root.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import javax.inject.Inject

import pl.norratix.gminformix.presenter.SettingsPhoneNumberPresenter
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.hideKeyboard
import pl.norratix.gminformix.utils.extensions.show
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.SettingsPhoneNumberView
import pl.norratix.gminformix.view.utils.ToolbarManager

import norratix.groups_only.R

import unnamed.AppLookup
import unnamed.AppPreferences
import unnamed.LoadingViewFactory

/**
 * Both delegates are created once per fragment instance, when the fragment is constructed, and
 * they keep that instance for the rest of its life.
 */
class SettingsPhoneNumberFragment :
        BackNavigationFragment(),
        ToolbarManager,
        NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView(),
        LoadingView by LoadingViewFactory.create(),
        SettingsPhoneNumberView {

    /**
     * Set in onCreate; if the application lookup yields null, injection is skipped and any later
     * presenter access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: SettingsPhoneNumberPresenter

    /**
     * Looked up again on each access. It only works between onCreateView and onDestroyView;
     * outside that window the null view fails the cast.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    /**
     * Same as showNoNumberViews except that the unconfirmed-info container is shown. The input is
     * prefilled with the stored number so it can be resubmitted.
     */
    override fun showConfirmNumberViews() {
        requireView().findViewById<LinearLayout>(R.id.inactive_phone_number_container).show()
        requireView().findViewById<LinearLayout>(R.id.active_phone_number_container).hide()
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_container).hide()
        requireView().findViewById<EditText>(R.id.phone_number_input).setText(AppPreferences.instance.phoneNumber)
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_info_container).show()
    }

    /**
     * Only the unconfirmed container is visible, and the input text is left as it is.
     */
    override fun showNoConfirmedNumberViews() {
        requireView().findViewById<LinearLayout>(R.id.inactive_phone_number_container).hide()
        requireView().findViewById<LinearLayout>(R.id.active_phone_number_container).hide()
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_container).show()
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_info_container).hide()
    }

    override fun showNoNumberViews() {
        requireView().findViewById<LinearLayout>(R.id.inactive_phone_number_container).show()
        requireView().findViewById<LinearLayout>(R.id.active_phone_number_container).hide()
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_container).hide()
        requireView().findViewById<EditText>(R.id.phone_number_input).setText(AppPreferences.instance.phoneNumber)
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_info_container).hide()
    }

    /**
     * Shows the number passed in, not the stored preference, in the active container.
     */
    override fun showConfirmedNumberViews(phoneNumber: String) {
        requireView().findViewById<LinearLayout>(R.id.inactive_phone_number_container).hide()
        requireView().findViewById<LinearLayout>(R.id.active_phone_number_container).show()
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_container).hide()
        requireView().findViewById<TextView>(R.id.phone_number).setText(phoneNumber)
        requireView().findViewById<LinearLayout>(R.id.unconfirmed_phone_number_info_container).hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every step is a safe call, so a missing application or component skips injection without
        // an error.
        AppLookup.findApplication(this)
                ?.componentManager
                ?.fragmentComponent()
                ?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        val view = inflater.inflate(R.layout.screen_economical_delivery, container, false)
        view as ViewGroup // the layout's root is a ViewGroup
        // Both helpers hook into the root, so they must run before the view is returned.
        initProgressBar(view)
        initConnectionErrorView(view)
        return view
    }

    override fun onDestroyView() {
        // Detach happens before super so the presenter stops calling show methods, whose
        // requireView would throw once the view is gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.add_phone_number).setOnClickListener {
            this@SettingsPhoneNumberFragment.view?.hideKeyboard()
            // Passes the current Editable as it is, without converting it to a String.
            presenter.addPhoneNumber(requireView().findViewById<EditText>(R.id.phone_number_input).text)
        }

        requireView().findViewById<Button>(R.id.delete_phone_number).setOnClickListener {
            presenter.deletePhoneNumber()
        }

        // The string resource contains markup, which Html.fromHtml renders into styled text.
        requireView().findViewById<TextView>(R.id.unconfirmed_phone_number_info).setText(
                Html.fromHtml(getString(R.string.unconfirmed_number_info))
        );

        attachToolbar(this)
        // Falls back to an empty title when the fragment has no context.
        setToolbarTitle(context?.resources?.getString(R.string.settings_economical_delivery) ?: "")
        // Attaching last means the listeners, text and toolbar are ready before the presenter can
        // drive the view.
        presenter.attachView(this)
    }
}
