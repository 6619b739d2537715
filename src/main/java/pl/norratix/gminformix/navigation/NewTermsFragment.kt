/*
 * Shows a terms-acceptance screen: the user must tick a checkbox before the working accept button
 * appears. Accept, resign and checkbox changes go to an injected presenter, which calls back
 * through goToMainScreen or closeApp. Injection happens in onCreate, inflation and progress-bar
 * setup in onCreateView, and listener wiring and presenter attachment in onViewCreated.
 * Loading-indicator members are all forwarded to a separate LoadingView instance.
 */
package pl.norratix.gminformix.navigation

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.presenter.NewTermsPresenter
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NewTermsView
import norratix.groups_only.R
import unnamed.LoadingViewFactory
import unnamed.TermsNavigator

class NewTermsFragment : Fragment(), NewTermsView, LoadingView {
    @Inject
    lateinit var presenter: NewTermsPresenter

    // Loading indicator behaviour is delegated to a shared implementation.
    private val loadingView: LoadingView = LoadingViewFactory.create()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val resignButton = requireView().findViewById<Button>(R.id.resign)
        resignButton.setOnClickListener { presenter.onResignClicked() }

        val termsInfoMessage = requireView().findViewById<TextView>(R.id.terms_info_message)
        // The string resource is formatted with the terms URL and parsed as HTML in legacy mode,
        // so its anchors become spans; the movement method below makes them clickable.
        termsInfoMessage.text = HtmlCompat.fromHtml(getString(R.string.new_terms_info, TermsNavigator.termsUrl(requireContext())), HtmlCompat.FROM_HTML_MODE_LEGACY)
        termsInfoMessage.movementMethod = LinkMovementMethod.getInstance()
        // Falls back to black when the fragment has no context.
        termsInfoMessage.setLinkTextColor(
            context?.let { ContextCompat.getColor(it, R.color.text_selected) } ?: Color.BLACK
        )

        val acceptButton = requireView().findViewById<Button>(R.id.accept)
        acceptButton.setOnClickListener { presenter.onAcceptClicked() }

        // This button stands in for accept while the checkbox is unticked and only shows a toast.
        val acceptDisabledButton = requireView().findViewById<Button>(R.id.accept_disabled)
        acceptDisabledButton.setOnClickListener {
            Toast.makeText(requireActivity(), "Musisz zaakceptować regulamin", Toast.LENGTH_SHORT)
                .show()
        }

        val termsCheckBox = requireView().findViewById<CheckBox>(R.id.terms_checkbox)
        // The listener fires only on changes, so which accept button starts visible comes from the
        // layout, not from these handlers.
        termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) onTermsAccepted() else onTermsNotAccepted()
        }
        // Attached only after every listener is set, so the presenter works with a fully wired
        // screen.
        presenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated reads the lateinit presenter; the ?. call skips injection
        // when appComponent is null.
        AndroidApplication.appComponent?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.view_new_terms, container, false)
        // The layout root must be a ViewGroup, or this cast throws.
        initProgressBar(view as ViewGroup)
        return view
    }

    override fun goToMainScreen() {
        findNavController().navigate(R.id.action_newTermsFragment_to_homeFragment)
    }

    /**
     * Tints the checkbox with the selected colour, swaps the disabled accept button for the
     * working one, then records acceptance in the presenter.
     */
    private fun onTermsAccepted() {
        val termsCheckBox = requireView().findViewById<CheckBox>(R.id.terms_checkbox)
        @ColorInt
        val color = context?.let { ContextCompat.getColor(it, R.color.text_selected) } ?: Color.BLACK
        CompoundButtonCompat.setButtonTintList(termsCheckBox, ColorStateList.valueOf(color))
        val acceptButton = requireView().findViewById<Button>(R.id.accept)
        acceptButton.show()
        val acceptDisabledButton = requireView().findViewById<Button>(R.id.accept_disabled)
        acceptDisabledButton.hide()
        presenter.setTermsAccepted(true)
    }

    /**
     * Mirrors onTermsAccepted with the dark colour, restoring the disabled button and recording
     * false.
     */
    private fun onTermsNotAccepted() {
        val termsCheckBox = requireView().findViewById<CheckBox>(R.id.terms_checkbox)
        @ColorInt
        val color = context?.let { ContextCompat.getColor(it, R.color.text_dark) } ?: Color.BLACK
        CompoundButtonCompat.setButtonTintList(termsCheckBox, ColorStateList.valueOf(color))
        val acceptButton = requireView().findViewById<Button>(R.id.accept)
        acceptButton.hide()
        val acceptDisabledButton = requireView().findViewById<Button>(R.id.accept_disabled)
        acceptDisabledButton.show()
        presenter.setTermsAccepted(false)
    }

    /**
     * Forwards to the shared implementation so this fragment satisfies LoadingView without its own
     * progress-bar code.
     */
    override fun initProgressBar(parent: ViewGroup) = loadingView.initProgressBar(parent)

    override var isLoadingShown: Boolean
        get() = loadingView.isLoadingShown
        set(value) {
            loadingView.isLoadingShown = value
        }

    override fun deinitProgressBar() = loadingView.deinitProgressBar()

    // Going up would return to the splash, which shows these terms again.
    override fun closeApp() {
        // Finishes the hosting activity rather than navigating back.
        requireActivity().finish()
    }

    override fun onDestroyView() {
        // runCatching swallows any exception from detaching, including when presenter was never
        // injected, so super.onDestroyView still runs.
        runCatching { presenter.detachView() }
        super.onDestroyView()
    }
}
