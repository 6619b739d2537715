/*
 * Shows a registration screen whose texts and next-button state the injected presenter reads and
 * writes through view-backed properties. Injection in onCreate must come first, because
 * onActivityCreated then uses the sender to title the toolbar and attaches the presenter. It also
 * forwards button clicks and checkbox changes to the presenter. The presenter then sends the user
 * back to home or on to the address prompt, and is detached when the view is destroyed.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_gok_selection_screen.*
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.presenter.GokRegistrationPresenter
import pl.norratix.gminformix.view.GokRegistrationView
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.utils.ToolbarManager
import norratix.groups_only.R
import unnamed.LoadingViewFactory
import unnamed.TextViews
import unnamed.AppLookup
import pl.norratix.gminformix.view.utils.toolbarTitle

class GokRegistrationFragment : BackNavigationFragment(), GokRegistrationView, ToolbarManager, LoadingView by LoadingViewFactory.create(), AnkoLogger {
	@Inject lateinit var presenter: GokRegistrationPresenter
	@Inject lateinit var sender: RealmSender

	/**
	 * Looks up the toolbar in the current view on each access; the cast throws once the view is
	 * gone.
	 */
	override val toolbar: Toolbar
		get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

	override var ado: String
		get() = rodo_tv.text.toString()
		set(value) {
			TextViews.setText(rodo_tv, value)
		}

	override var termsAndConditions: String
		get() = terms_and_conditions_tv.text.toString()
		set(value) {
			TextViews.setText(terms_and_conditions_tv, value)
		}

	override var isNextButtonEnabled: Boolean
		get() = next_btn.isEnabled
		set(value) {
			next_btn.isEnabled = value
		}

	override fun navigateToHome() {
		// With inclusive set to false, this pops every destination above homeFragment and leaves
		// homeFragment on top.
		findNavController().popBackStack(R.id.homeFragment, false)
	}

	override fun goToPreciseLocationView() {
		// Passes an empty array and the GOK_REGISTER_SENDER context to the address prompt.
		val action = GokRegistrationFragmentDirections.actionGokRegistrationFragmentToNewAddresPromptFragment(arrayOf(), NewAddresPromptFragment.Context.GOK_REGISTER_SENDER)
		findNavController().navigate(action)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.view_gok_selection_screen, container, false) as ViewGroup
		initProgressBar(view)
		return view
	}

	override fun onDestroyView() {
		// Detaches before the superclass destroys the view, while the view-backed properties can
		// still be read.
		presenter.detachView()
		super.onDestroyView()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// A null sender name gives an empty title.
		toolbarTitle = sender.name ?: ""
		attachToolbar(this)
		presenter.attachView(this)
		next_btn.setOnClickListener {
			presenter.onNextClicked()
		}
		acceptance_cb.setOnCheckedChangeListener { _, isChecked ->
			presenter.acceptance = isChecked
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// If any step of this safe-call chain yields null, injection is skipped and the lateinit
		// fields stay unset.
		AppLookup.findApplication(this)?.componentManager?.gokComponent()?.inject(this)
	}

}
