/*
 * Shows details of a sender announced by a push message and lets the user add it or defer.
 * onCreate builds a SenderRequest from the navigation arguments and injects the presenter through
 * a sub-component created for that request. onViewCreated wires the two buttons and attaches the
 * presenter, which then fills the screen through the show and load callbacks; onDestroyView
 * detaches it. Injection can be skipped, so every presenter use is guarded by an isInitialized
 * check.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.gcm.PushType
import pl.norratix.gminformix.presenter.NewSenderInfoPresenter
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NewSenderInfoView
import pl.norratix.gminformix.view.NoInternetErrorView
import norratix.groups_only.R
import pl.norratix.gminformix.utils.extensions.show
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.SenderRequest
import unnamed.loadUrl

class NewSenderInfoFragment : BackNavigationFragment(), LoadingView by LoadingViewFactory.create(), NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView(), NewSenderInfoView, HostActivity.BackPressListener {
    private val args by navArgs<NewSenderInfoFragmentArgs>()

    @Inject
    lateinit var presenter: NewSenderInfoPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both the application lookup and its component manager may be null, so the component is
        // nullable.
        val component = AppLookup.findApplication(this)?.componentManager?.component()
        val senderRequest = SenderRequest(
                type = PushType.NEW_SENDER,
                messageId = args.messageId,
                itemId = args.senderId,
                townId = args.townTerytId
        )
        // plus derives a child component scoped to this request; it is null whenever component was
        // null.
        val infoComponent = component?.plus(senderRequest)
        if (infoComponent == null)
            // presenter stays uninitialized on this path, which is why onViewCreated and
            // onDestroyView check it.
            goBack()
        else
            infoComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_new_sender, container, false).apply {
            // Both delegated views are set up on the inflated root before it is returned, so they
            // exist before the presenter is attached.
            initProgressBar(this as ViewGroup)
            initConnectionErrorView(this)
        }
    }

    override fun onDestroyView() {
        if (::presenter.isInitialized) presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without injection the screen is already leaving (see onCreate): nothing is bound.
        if (!::presenter.isInitialized) return

        view.findViewById<View>(R.id.new_sender_add_button).setOnClickListener { presenter.onAddClicked() }
        view.findViewById<View>(R.id.new_sender_later_button).setOnClickListener { presenter.onLaterClicked() }

        // Attached last, after the listeners are set, so presenter callbacks that call requireView
        // find a bound view.
        presenter.attachView(this)
    }

    override fun onBackPressed(): Boolean {
        goBack()
        // Returning true marks the back press as handled.
        return true
    }

    override fun showName(txt: String) {
        requireView().findViewById<TextView>(R.id.new_sender_name).text = txt
    }

    override fun showTown(txt: String) {
        requireView().findViewById<TextView>(R.id.new_sender_town).text = txt
    }

    override fun showContent() {
        requireView().findViewById<LinearLayout>(R.id.new_sender_root).show()
    }

    override fun goToGroupsSelectionView(townTerytId: String, id: Long, sender: RealmSender) {
        // The town and sender are stored only if the application and its manager are found;
        // otherwise navigation still proceeds.
        AppLookup.findApplication(this)?.componentManager?.let { manager ->
            manager.selectTown(townTerytId, id)
            manager.selectSender(sender)
        }
        with(findNavController()) {
            // The inclusive pop removes this screen, so back from groups selection returns to the
            // add-sender screen, not here.
            popBackStack(R.id.newSenderInfoFragment, true)
            navigate(R.id.addSenderFragment)
            navigate(R.id.groupsSelectionFragment)
        }
    }

    override fun loadLogo(url: String) {
        requireView().findViewById<ImageView>(R.id.new_sender_logo).loadUrl(url)
    }

    override fun showDescription(txt: String) { requireView().findViewById<TextView>(R.id.new_sender_desc).text = txt }
}
