/*
 * Shows one town's senders in a list that the user can filter and pick from. The creation
 * arguments carry a town id, its TERYT code and a starting filter, and onCreate uses the first two
 * to build a sender component that injects the presenter. The presenter is attached once the view
 * exists and detached before the view is destroyed. Senders arrive through setSenders, and while
 * the fragment is attached the host activity sends filter text through onFilterChanged. Picking a
 * sender stores the town and the sender on the application's component manager, then navigates to
 * group selection.
 */
package pl.norratix.gminformix.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_edit_sender_page.*
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.adapter.EditSenderPageAdapter
import norratix.groups_only.R
import unnamed.AppLookup
import unnamed.SenderSettingsModule
import unnamed.SenderSettingsPagePresenter
import unnamed.SenderSettingsPageView

class SenderSettingsPageFragment
    : Fragment(),
        SenderSettingsPageView,
        AnkoLogger,
        HostActivity.TextFilterListener {
    @Inject
    lateinit var presenter: SenderSettingsPagePresenter

    companion object {
        private const val EXTRA_TOWN_ID = "SenderSettingsPageFragment:EXTRA:TOWN_ID"
        private const val EXTRA_TOWN_TERYT = "SenderSettingsPageFragment:EXTRA:TOWN_TERYT"
        private const val EXTRA_FILTER = "SenderSettingsPageFragment:EXTRA:FILTER"

        /**
         * Use this factory to create the fragment, because the lazy properties below read these
         * arguments with non-null assertions and throw on first access if they are absent.
         */
        fun newInstance(townId: Long, townTerytId: String, filter: String): SenderSettingsPageFragment {
            val fragment = SenderSettingsPageFragment()

            val args = Bundle()
            args.putLong(EXTRA_TOWN_ID, townId)
            args.putString(EXTRA_TOWN_TERYT, townTerytId)
            args.putString(EXTRA_FILTER, filter)

            fragment.arguments = args

            return fragment
        }
    }

    // A missing id reads as 0, but a missing string for either of the two entries below throws.
    private val townId: Long by lazy { arguments!!.getLong(EXTRA_TOWN_ID, 0) }
    private val townTerytId: String by lazy { arguments!!.getString(EXTRA_TOWN_TERYT)!! }
    private val filter: String by lazy { arguments!!.getString(EXTRA_FILTER)!! }
    // The text of the last filter change, which replaces the one given at creation.
    private var lastFilter: CharSequence? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? HostActivity)?.registerTextFilterListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The chain yields null if the application or its component manager cannot be found, and
        // then nothing is injected, although presenter must be set before onViewCreated uses it.
        val senderComponent = AppLookup
                .findApplication(this)?.componentManager?.senderComponentFactory
                ?.createSenderComponent(SenderSettingsModule(townTerytId, townId))

        senderComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_edit_sender_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached only after the layout is inflated, so view calls such as setSenders can reach
        // the list view, and onDestroyView detaches it before the view goes away.
        presenter.attach(this)

        val recyclerView = edit_sender_page_list
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
    }

    override fun onDestroyView() {
        presenter.detach()

        super.onDestroyView()
    }

    override fun onDetach() {
        (context as? HostActivity)?.unregisterTextFilterListener(this)

        super.onDetach()
    }

    override fun setSenders(senders: List<RealmSender>) {
        val recyclerView = edit_sender_page_list
        // A new adapter is built for every list of senders, so its click handler and its filter
        // have to be set again each time.
        val adapter = EditSenderPageAdapter(senders)

        adapter.itemClick {
            presenter.selectSender(it)
        }

        // Each new adapter starts with the latest filter, the one given at creation until it changes.
        adapter.applyFilter(lastFilter ?: filter)

        recyclerView.setAdapter(adapter)
        edit_sender_page_list.setEmptyView(edit_sender_page_empty_view)
    }

    override fun goToGroupsSelectionView(sender: RealmSender, town: Long, townTerytId: String) {
        val componentManager = AppLookup.findApplication(this)?.componentManager

        componentManager?.let {
            // Stores this fragment's own townId with the TERYT code passed in, then the sender,
            // and both are stored before navigate is called.
            it.selectTown(townTerytId, this.townId)
            it.selectSender(sender)
        }

        NavHostFragment.findNavController(this).navigate(R.id.action_settingsSendersFragment_to_groupsSelectionFragment)
    }

    override fun onFilterChanged(filter: CharSequence) {
        lastFilter = filter
        val recyclerView = edit_sender_page_list
        // Before setSenders, or while the view is destroyed, there is no adapter; setSenders
        // applies the filter kept above.
        val adapter = recyclerView?.adapter as? EditSenderPageAdapter

        adapter?.applyFilter(filter)
    }
}
