/*
 * Shows a town the app does not support and lets the user go back to town search. The town comes
 * from navigation arguments and is handed to the presenter in onCreate, right after injection. The
 * presenter is attached only in onViewCreated, because the setTown and goBack callbacks it drives
 * need the inflated layout. Tapping the new-location frame is passed to the presenter instead of
 * navigating here.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.data.model.Town
import pl.norratix.gminformix.presenter.NotSupportedTownPresenter
import pl.norratix.gminformix.view.UnsupportedTownView
import norratix.groups_only.R

class UnsupportedTownFragment : BackNavigationFragment(), UnsupportedTownView {
    private val args: UnsupportedTownFragmentArgs by navArgs()

    @Inject
    lateinit var presenter: NotSupportedTownPresenter

    override fun setTown(value: Town) {
        // A null town name shows as an empty label. requireView throws if this runs before the
        // view exists, which is why the presenter is attached only in onViewCreated.
        requireView().findViewById<TextView>(R.id.no_senders_town_name).text = value.name ?: ""
        requireView().findViewById<TextView>(R.id.no_senders_town_more).text = value.info
    }

    override fun goBack() {
        findNavController().navigate(R.id.action_unsupportedTownFragment_to_townSearchFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must be injected here, before bindTown below. If appComponent is null,
        // injection is skipped and the lateinit presenter stays uninitialised.
        AndroidApplication.appComponent?.apply {
            inject(this@UnsupportedTownFragment)
        }

        presenter.bindTown(args.town)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_no_senders, container, false).apply {
            // The click is routed through the presenter, so the presenter decides when goBack is
            // triggered.
            findViewById<FrameLayout>(R.id.no_sender_new_localization).setOnClickListener {
                presenter.openTownSearch()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching last means any callback from the presenter finds the layout already inflated.
        presenter.attachView(this)
    }
}
