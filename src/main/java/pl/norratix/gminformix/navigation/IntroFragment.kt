/*
 * Runs a paged intro screen: a ViewPager with a page indicator, next and skip buttons, and a
 * finish button paired with a disabled twin that reflects whether the terms are accepted. User
 * actions go to the injected presenter, which answers through view callbacks such as
 * showReadyButton and goToTownSelection. The presenter is attached in onActivityCreated after
 * injection and detached in onDestroyView, so it only drives this fragment while a view exists.
 * Loading-indicator behaviour is handed off entirely to loadingView.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_intro.*
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.startService
import org.jetbrains.anko.support.v4.onPageChangeListener
import pl.norratix.gminformix.RegistrationIntentService
import pl.norratix.gminformix.navigation.dialog.ConfirmationDialog
import pl.norratix.gminformix.view.adapter.IntroPagerAdapter
import norratix.groups_only.R
import unnamed.AppLookup
import pl.norratix.gminformix.view.utils.popup.ConfirmationPayload
import unnamed.IntroPresenter
import unnamed.IntroView
import pl.norratix.gminformix.view.LoadingView
import unnamed.LoadingViewFactory
import pl.norratix.gminformix.utils.extensions.conceal
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show

class IntroFragment : Fragment(), IntroView, ConfirmationDialog.ConfirmationDialogListener, LoadingView {

    @Inject lateinit var presenter: IntroPresenter

    private lateinit var introAdapter: IntroPagerAdapter

    /**
     * Yields 0 while no adapter is set, so the last-index checks below compare against -1 and
     * never match a real page.
     */
    private val adapterCount: Int get() = intro_view_pager.adapter?.count ?: 0

    private val loadingView: LoadingView = LoadingViewFactory.create()

    override fun goToTownSelection() {
        // The registration service is started before navigating, so it runs regardless of what the
        // town search screen does next.
        activity?.startService<RegistrationIntentService>()
        findNavController().navigate(R.id.action_introFragment_to_townSearchFragment)
    }

    private fun onPageChange() {
        // With four pages, only index 3 counts as the last page.
        val isLastPageSelected = intro_view_pager.currentItem == adapterCount - 1

        if (isLastPageSelected) {
            intro_next.hide()
            intro_skip.hide()

            // The finish buttons are not shown here; the presenter decides which one appears by
            // calling showReadyButton.
            presenter.onLastPageReached()
        } else {
            intro_finish.hide()
            intro_finish_disabled.hide()

            intro_next.show()
            intro_skip.show()
        }
    }

    override fun showReadyButton(isEnabled: Boolean) = when (isEnabled) {
        true -> {
            intro_finish.show()
            intro_finish_disabled.hide()
        }
        false -> {
            intro_finish.hide()
            intro_finish_disabled.show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection must come before attachView, because presenter is lateinit and has no value
        // until inject runs.
        AppLookup.findApplication(this)?.componentManager?.fragmentComponent()?.inject(this)

        presenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter is built in onCreate, so the same instance is reused when the view is
        // recreated. The terms callback uses safe calls so it does nothing to the buttons while no
        // view is present.
        introAdapter = IntroPagerAdapter {
            onSwitchTerms { isAccepted ->
                presenter.setTermsAccepted(isAccepted)

                if (isAccepted) {
                    intro_finish_disabled?.conceal()
                    intro_finish?.show()

                    presenter.onTermsAccepted()
                } else {
                    intro_finish?.conceal()
                    intro_finish_disabled?.show()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val view = inflater.inflate(R.layout.activity_intro, container, false)
        // The progress bar is attached to the inflated root, which this cast requires to be a
        // ViewGroup.
        initProgressBar(view as ViewGroup)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        intro_view_pager.run {
            // Keeps two pages on each side of the current one alive, so their state, such as the
            // terms switch, is not rebuilt on every swipe.
            offscreenPageLimit = 2
            adapter = introAdapter
            onPageChangeListener {
                onPageSelected { onPageChange() }
            }
        }

        indicator.setViewPager(intro_view_pager)

        intro_next.run {
            onClick {
                // Stops the next button from moving past the last page.
                if (intro_view_pager.currentItem < adapterCount - 1) {
                    intro_view_pager.setCurrentItem(intro_view_pager.currentItem + 1, true)
                }
            }
        }

        intro_skip.run {
            onClick {
                presenter.onSkipClicked()
                // Jumping to the last page fires onPageSelected, which then runs onPageChange and
                // hides next and skip.
                intro_view_pager.setCurrentItem(adapterCount - 1, true)
            }
        }

        intro_finish.run {
            onClick {
                presenter.onFinishClicked()
            }
        }

        intro_finish_disabled.run {
            onClick {
                // Shows a short notice before the presenter is told about the tap.
                Toast.makeText(requireActivity(), "Musisz zaakceptowa\u0107 regulamin", Toast.LENGTH_SHORT).show()
                presenter.onFinishDisabledClicked()
            }
        }
    }

    override fun onConfirm(dialog: DialogFragment, payload: ConfirmationPayload) {
        // Confirming the dialog behaves exactly like tapping the enabled finish button.
        presenter.onFinishClicked()
    }

    override fun initProgressBar(parent: ViewGroup) {
        loadingView.initProgressBar(parent)
    }

    /**
     * Both reading and writing are passed straight through to loadingView.
     */
    override var isLoadingShown: Boolean
        get() = loadingView.isLoadingShown
        set(value) {
            loadingView.isLoadingShown = value
        }

    override fun deinitProgressBar() {
        loadingView.deinitProgressBar()
    }
}
