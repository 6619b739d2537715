package unnamed

import pl.norratix.gminformix.traits.INotificationProvider
import pl.norratix.gminformix.traits.NotificationProvider

/**
 * Hands the Realm readers to workers, which WorkManager creates without injection.
 */
object ServiceLocator {
    private val notifications: NotificationProvider = INotificationProvider()

    fun notificationProvider(): NotificationProvider = notifications
}
