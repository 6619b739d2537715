/*
 * Routes a tapped notification to the screen it refers to without showing anything itself.
 * onCreate injects the presenter from the message component, creating that component when it does
 * not exist yet. onViewCreated attaches the presenter and hands it the navigation arguments, and
 * the presenter answers by calling one of the three goTo methods. Each navigation pops this
 * fragment off the back stack, so Back from the target screen does not return here.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import norratix.groups_only.R
import unnamed.AppLookup
import unnamed.NotificationRouterPresenter
import unnamed.NotificationRouterView

/**
 * Where a tapped notification lands: it passes on at once to the screen the notification is about,
 * leaving itself off the back stack.
 */
class NotificationRouterFragment : Fragment(), NotificationRouterView {

    @Inject lateinit var presenter: NotificationRouterPresenter

    private val args: NotificationRouterFragmentArgs by navArgs()

    /**
     * Pops up to and including notificationRouterFragment; a new NavOptions is built on every
     * read.
     */
    private val leaveRouter get() = NavOptions.Builder().setPopUpTo(R.id.notificationRouterFragment, true).build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses messageComponent when present and otherwise creates one, so injection happens
        // even if no message screen was opened before.
        AppLookup.findApplication(this)?.componentManager
            ?.let { it.messageComponent ?: it.createMessageComponent() }
            ?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // Routing starts right after attaching, so the presenter may navigate away while
        // onViewCreated is still running.
        presenter.route(args)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * An empty plain View is enough, since the screen is left at once.
     */
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?) =
        View(requireContext())

    /**
     * senderId is passed both as senderId and as tabSource; a null townTerytId is put as a null
     * entry.
     */
    override fun goToMessageView(messageId: String, senderId: String, townTerytId: String?) =
        findNavController().navigate(R.id.newMessageFragment,
            bundleOf("messageId" to messageId, "senderId" to senderId, "townTerytId" to townTerytId, "tabSource" to senderId), leaveRouter)

    override fun goToNewSenderView(messageId: String, senderId: String, townTerytId: String?) =
        findNavController().navigate(R.id.newSenderInfoFragment,
            bundleOf("messageId" to messageId, "senderId" to senderId, "townTerytId" to townTerytId), leaveRouter)

    /**
     * messageId may be null, and the key is still put, as in
     * HomeFragmentDirections.ToGokMainFragment.
     */
    override fun goToGokView(messageId: String?) =
        findNavController().navigate(R.id.gokMainFragment, bundleOf("messageId" to messageId), leaveRouter)
}
