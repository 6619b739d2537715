/*
 * route reads the notification's push type and hands its ids to one navigation method of the
 * attached view.
 */
package unnamed

import pl.norratix.gminformix.gcm.PushType
import pl.norratix.gminformix.navigation.NotificationRouterFragmentArgs
import pl.norratix.gminformix.presenter.Presenter

/**
 * Opens what a tapped notification announced: a new sender's card, the GOK module, or the message.
 */
class NotificationRouterPresenter : Presenter<NotificationRouterView> {
    override var view: NotificationRouterView? = null

    fun route(args: NotificationRouterFragmentArgs) {
        // With no view attached, the route is dropped.
        val view = view ?: return
        // Every type not named here, unknown ones included, opens the message view.
        when (args.type) {
            PushType.NEW_SENDER -> view.goToNewSenderView(args.messageId, args.senderId, args.townTerytId)
            // An empty message id reaches the GOK view as null.
            PushType.GOK_MESSAGE, PushType.GOK_AUTOMATIC, PushType.GOK_REMINDER -> view.goToGokView(args.messageId.ifEmpty { null })
            else -> view.goToMessageView(args.messageId, args.senderId, args.townTerytId)
        }
    }
}

/**
 * Implemented by the screen that turns a route into navigation.
 */
interface NotificationRouterView {
    fun goToMessageView(messageId: String, senderId: String, townTerytId: String?)

    fun goToNewSenderView(messageId: String, senderId: String, townTerytId: String?)

    fun goToGokView(messageId: String?)
}
