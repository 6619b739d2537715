/*
 * Shows a prompt asking whether to add an address now or later, and forwards button taps to an
 * injected NewAddressPromptPresenter, which calls back goToAddAddressView or goBackToHomeView. The
 * context navigation argument picks which component injects the presenter in onCreate, and is
 * later mapped onto AddAddressFragment's own context. The presenter is lateinit, so injection must
 * happen before onViewCreated wires the buttons and attaches the view, and onDestroyView then
 * destroys it.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import pl.norratix.gminformix.presenter.NewAddressPromptPresenter
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NewAddressPromptView
import pl.norratix.gminformix.view.NoInternetErrorView
import norratix.groups_only.R
import unnamed.AppLookup
import unnamed.LoadingViewFactory

class NewAddresPromptFragment : Fragment(), NewAddressPromptView, LoadingView by LoadingViewFactory.create(),
        NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView() {
    private val args: NewAddresPromptFragmentArgs by navArgs()

    @Inject
    lateinit var presenter: NewAddressPromptPresenter

    override fun goToAddAddressView() {
        findNavController().navigate(
                NewAddresPromptFragmentDirections.actionToAddAddressFragment(
                        args.selection, when (args.context) {
                    // One-to-one mapping; because when is used as an expression, adding a constant
                    // to Context fails compilation until a branch is added here.
                    NewAddresPromptFragment.Context.REGULAR_SENDER -> AddAddressFragment.Context.REGULAR_SENDER
                    NewAddresPromptFragment.Context.GOK_REGISTER_SENDER -> AddAddressFragment.Context.GOK_REGISTER_SENDER
                },
                        null,
                        null
                )
        )
    }

    override fun goBackToHomeView() {
        // Passing false keeps homeFragment itself on the back stack and pops everything above it.
        findNavController().popBackStack(R.id.homeFragment, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both branches inject the same presenter field; if the application lookup yields null,
        // the chain stops and nothing is injected.
        when (args.context) {
            Context.REGULAR_SENDER -> AppLookup
                    .findApplication(this)
                    ?.componentManager
                    ?.getRegistrationComponent()
                    ?.inject(this)
            Context.GOK_REGISTER_SENDER -> AppLookup
                    .findApplication(this)
                    ?.componentManager
                    ?.getSenderComponent()
                    ?.inject(this)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.screen_location_info, container, false).let { view: View ->
            (view as ViewGroup).let { v ->
                initProgressBar(v)
                initConnectionErrorView(v)
            }
            return view
        }
    }

    override fun onDestroyView() {
        presenter.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.location_info_proceed).setOnClickListener {
            presenter.onProceedClicked()
        }

        requireView().findViewById<View>(R.id.location_info_later).setOnClickListener {
            presenter.onLaterClicked()
        }
        presenter.setSelection(args.selection)
        presenter.attachView(this)
    }

    enum class Context {
        REGULAR_SENDER,
        GOK_REGISTER_SENDER
    }
}
