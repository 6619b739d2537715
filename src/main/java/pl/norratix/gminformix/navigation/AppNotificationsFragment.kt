/*
 * Gets the adapter and presenter from the inbox component; a tap on an item goes to the presenter,
 * which answers with goToMessagesView or goToConversation. Both routes first select the sender on
 * the component manager and only then navigate. The presenter is attached once the list is set up,
 * and detached before the list drops its adapter.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.adapter.NotificationsAdapter
import pl.norratix.gminformix.view.components.general.RecyclerViewEmptySupport
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.AppNotificationsPresenter
import unnamed.AppNotificationsView
import unnamed.DividerDecoration
import unnamed.NotificationItem

/**
 * The list of the app's notifications; one opens its message among the sender's messages, an answer
 * the conversation with its sender.
 */
class AppNotificationsFragment : BackNavigationFragment(), AppNotificationsView, ToolbarManager {

    @Inject lateinit var adapter: NotificationsAdapter
    @Inject lateinit var presenter: AppNotificationsPresenter

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.inboxComponent()?.inject(this)
        // The injected adapter lives as long as the fragment, so its click handler is set once
        // here rather than once per view.
        adapter.itemClick { presenter.onNotificationClick(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(this)
        setToolbarTitle(getString(R.string.title_notifications))
        view.findViewById<RecyclerViewEmptySupport>(R.id.notifications_list).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            addItemDecoration(DividerDecoration(requireActivity()))
            adapter = this@AppNotificationsFragment.adapter
            setEmptyView(view.findViewById(R.id.notifications_empty_view))
        }
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        // The adapter outlives the view, and unsetting it ends its tie to the old RecyclerView
        // before that view is dropped.
        view?.findViewById<RecyclerViewEmptySupport>(R.id.notifications_list)?.adapter = null
        super.onDestroyView()
    }

    override fun showNotifications(items: List<NotificationItem>) = adapter.setData(items)

    override fun goToMessagesView(sender: RealmSender, messageId: String) {
        AppLookup.findApplication(this)?.componentManager?.selectSender(sender)
        // The sender is selected first, and the message id travels as a navigation argument.
        findNavController().navigate(AppNotificationsFragmentDirections.actionAppNotificationsFragmentToSenderMessgesFragment(messageId))
    }

    override fun goToConversation(sender: RealmSender) {
        AppLookup.findApplication(this)?.componentManager?.selectSender(sender)
        // Navigates by destination id with no arguments, after selecting the sender.
        findNavController().navigate(R.id.writeToSenderFragment)
    }
}
