/*
 * Holds one instance each of the notification provider, message handler and location provider,
 * made when the object is first used; the accessors return those same instances.
 */
package unnamed

import pl.norratix.gminformix.traits.ILocationProvider
import pl.norratix.gminformix.traits.IMessagesHandler
import pl.norratix.gminformix.traits.INotificationProvider
import pl.norratix.gminformix.traits.LocationProvider
import pl.norratix.gminformix.traits.MessagesHandler
import pl.norratix.gminformix.traits.NotificationProvider

/**
 * Hands the Realm readers to workers, which WorkManager creates without injection.
 */
object ServiceLocator {
    private val notifications: NotificationProvider = INotificationProvider()

    fun notificationProvider(): NotificationProvider = notifications

    // messages: the message store and the user's locations, for the message workers
    val messageRepository: MessagesHandler = IMessagesHandler()
    val locationRepository: LocationProvider = ILocationProvider()

    /**
     * Returns the same object as messageRepository; StartupTask and the conversation code reach it
     * this way.
     */
    fun messagesHandler(): MessagesHandler = messageRepository
}
