/*
 * Declares a sender's message pager for a location, starting at a given message, with a toolbar
 * color, notification cancelling, and sharing as text or with an image.
 */
package pl.norratix.gminformix.view

import android.net.Uri
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage

/**
 * A sender's messages, one page each.
 */
interface SenderMessagesView {
    fun init()

    fun setupPager(location: RealmLocation, messages: List<RealmMessage>, initialPosition: Int)

    fun setToolbarColor(color: Int)

    fun cancelNotificationByMessageId(messageId: String)

    fun share(content: String, subject: String)

    fun shareWithImage(content: String, subject: String, imageUri: Uri)
}
