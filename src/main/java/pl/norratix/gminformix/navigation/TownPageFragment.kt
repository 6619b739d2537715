/*
 * Shows one town's page: a header with the town's name and extra info, a tinted image, and a
 * two-column grid of the town's senders, each paired with a Long count. In onCreate it reads the
 * town's identifiers from the arguments, injects the adapter and presenter through a town-scoped
 * component built from the home component, routes the adapter's click callbacks to presenter
 * calls, and attaches the presenter. The view is bound to the presenter in onViewCreated and
 * detached in onDestroyView. The presenter calls back through the SingleTownView methods to fill
 * the header and list, open the delete dialog, or navigate. Before navigating, the town and
 * usually the sender are recorded in the app's component manager.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import javax.inject.Inject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.dip
import org.jetbrains.anko.info
import pl.norratix.gminformix.data.model.NotificationLevel
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.navigation.dialog.DeleteSenderDialogFragment
import pl.norratix.gminformix.presenter.TownPagePresenter
import pl.norratix.gminformix.view.SingleTownView
import pl.norratix.gminformix.view.adapter.SendersAdapter
import pl.norratix.gminformix.view.components.general.RecyclerViewEmptySupport
import norratix.groups_only.R

class TownPageFragment : Fragment(), DeleteSenderDialogFragment.DeleteSenderDialogListener, SingleTownView, AnkoLogger {

    /**
     * Both injected fields are filled only in onCreate, and only when homeComponent is non-null at
     * that moment; otherwise the first use of sendersAdapter throws an uninitialized-property
     * exception.
     */
    @Inject
    lateinit var sendersAdapter: SendersAdapter

    @Inject
    lateinit var presenter: TownPagePresenter

    override fun updateSender(sender: RealmSender) {
        sendersAdapter.updateSender(sender)
    }

    override fun goToEditSenderView(townId: Long, townTerytId: String, sender: RealmSender) {
        createSenderComponentAndGo(townId, townTerytId, sender, R.id.action_homeFragment_to_senderDetailsFragment)
    }

    /**
     * Unlike the other sender routes, this one does not create the home component first. It logs
     * the values returned by selectTown and selectSender, then navigates through generated
     * directions with a null argument.
     */
    override fun goToGokView(townId: Long, townTerytId: String, sender: RealmSender) {
        app()?.componentManager?.apply {
            info(selectTown(townTerytId, townId))
            info(selectSender(sender))
        }

        (HomeFragmentDirections.toGokMainFragment(null))
            .also { findNavController(this).navigate(it) }
    }

    override fun goToAirQualityView(townId: Long, townTerytId: String, sender: RealmSender) {
        createSenderComponentAndGo(townId, townTerytId, sender, R.id.action_homeFragment_to_airQualityMainFragment)
    }

    override fun goToAllergyView(townId: Long, townTerytId: String, sender: RealmSender) {
        createSenderComponentAndGo(townId, townTerytId, sender, R.id.action_homeFragment_to_allergyMainFragment)
    }

    /**
     * Only the town is selected here, since no sender exists yet.
     */
    override fun goToAddSenderView(townId: Long, townTerytId: String) {
        app()?.componentManager?.apply {
            selectTown(townTerytId, townId)
        }

        findNavController(this).navigate(R.id.action_homeFragment_to_addSenderFragment)
    }

    override fun goToDefaultSenderView(townId: Long, townTerytId: String, sender: RealmSender) {
        createSenderComponentAndGo(townId, townTerytId, sender, R.id.action_homeFragment_to_groupsSelectionFragment)
    }

    /**
     * Creates the home component if it is missing, using the host activity and its realm, then
     * selects the town before the sender. It requires the activity to be a HostActivity, or the
     * cast throws.
     */
    private fun createSenderComponentAndGo(townId: Long, townTerytId: String, sender: RealmSender, action: Int) {
        app()?.componentManager?.run {
            if (homeComponent == null) {
                initComponent(requireActivity() as HostActivity, (requireActivity() as HostActivity).realm)
            }
            selectTown(townTerytId, townId)
            selectSender(sender)
        }

        findNavController(this).navigate(action)
    }

    override fun displayTownInfo(name: String, additionalInfo: String) {
        requireView().findViewById<TextView>(R.id.home_location_name).text = name
        requireView().findViewById<TextView>(R.id.home_location_info).text = additionalInfo
    }

    override fun displaySendersData(sendersAndMessages: List<Pair<RealmSender, Long>>) {
        // The adapter receives a new mutable list, so its edits leave the caller's list unchanged.
        // The empty view is attached on every call.
        sendersAdapter.setData(sendersAndMessages.toMutableList())
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.main_list).emptyView =
            requireView().findViewById<FrameLayout>(R.id.main_list_empty_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing teryt id throw here, while a missing town id reads as 0.
        val (townTerytId, townId) = arguments!!.run {
            getString(ARG_TERYT_ID)!! to getLong(ARG_TOWN_ID)
        }

        app()?.componentManager?.homeComponent
            ?.createTownComponent(
                TownKey(townTerytId, townId)
            )
            ?.inject(this)

        // The second callback parameter is ignored, and a sender without a senderId throws at the
        // non-null assertion.
        sendersAdapter.itemClick { sender, _ ->
            presenter.openSender(sender.senderKind, sender.senderId!!)
        }
        sendersAdapter.editClick { sender, _ ->
            presenter.editSender(sender)
        }

        sendersAdapter.deleteClick { sender ->
            presenter.deleteSender(sender)
        }

        // Notifications are only switched between OFF and VERBOSE from this page.
        sendersAdapter.offNotificationsClick { sender ->
            presenter.setNotificationLevel(sender.senderId!!, NotificationLevel.OFF)
        }

        sendersAdapter.onNotificationsClick { sender ->
            presenter.setNotificationLevel(sender.senderId!!, NotificationLevel.VERBOSE)
        }

        sendersAdapter.addClick {
            presenter.addSender()
        }

        sendersAdapter.openMenu {
            presenter.openMenu()
        }

        // attach runs once per fragment instance, while bindView and detach follow each view
        // creation and destruction, so the presenter can outlive a recreated view.
        presenter.attach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.main_item_location, container, false)

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing position gives index 0, so the tint falls back to the first colour.
        requireView().findViewById<ImageView>(R.id.main_image).setColorFilter(TownColors.colorFor(arguments?.getInt(ARG_POSITION) ?: 0))

        requireView().findViewById<RecyclerViewEmptySupport>(R.id.main_list).apply {
            itemAnimator = GridItemAnimator()
            layoutManager = GridLayoutManager(context, 2)
            adapter = sendersAdapter
            // The spacing of 1 dp is converted to pixels, and the column count of 2 matches the
            // span count of the GridLayoutManager.
            addItemDecoration(GridSpacingDecoration(context.dip(1), 2))
        }

        // Tapping the empty placeholder does the same as the adapter's add callback.
        requireView().findViewById<FrameLayout>(R.id.main_list_empty_view).setOnClickListener {
            presenter.addSender()
        }

        presenter.bindView(this)
    }

    override fun showDeleteDialog(townId: Long, senderId: String, senderKind: SenderKind) {
        // The dialog tag separates GOK deletions from other sender deletions. The dialog is shown
        // on the child fragment manager of this page.
        DeleteSenderDialogFragment.newInstance(townId, senderId, senderKind)
            .show(childFragmentManager, if (senderKind == SenderKind.GOK) "tag:deleteGok" else "tag:deleteSender")
    }

    /**
     * The dialog itself is not used; only its identifiers reach the presenter.
     */
    override fun onAcceptDeletion(dialog: DialogFragment, townId: Long, senderId: String, senderKind: SenderKind) {
        presenter.acceptDeletion(townId, senderId, senderKind)
    }

    companion object {

        /**
         * These keys are written by instance and read back in onCreate and onViewCreated, so any
         * change must be made in both places.
         */
        private const val ARG_TOWN_ID = "arg:town_id"
        private const val ARG_TERYT_ID = "arg:teryt_id"
        private const val ARG_POSITION = "arg:position"

        /**
         * Creates a page for the given town; [position] selects the header image tint.
         */
        @JvmStatic
        fun instance(terytId: String, townId: Long, position: Int): TownPageFragment =
            TownPageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TERYT_ID, terytId)
                    putLong(ARG_TOWN_ID, townId)
                    putInt(ARG_POSITION, position)
                }
            }
    }
}
