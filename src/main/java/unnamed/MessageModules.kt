package unnamed

import pl.norratix.gminformix.gcm.PushType

/** One message to show: the push type it came with, its ids, and the sender whose refresh redraws it. */
data class MessageModule(val type: PushType, val messageId: String, val senderId: String, val tabSource: String?)

/** The poll of the message with this id. */
data class PollModule(val messageId: String)

/** One town's page of the inbox. */
data class InboxPageModule(val terytId: String, val townId: Long)
