package unnamed

import pl.norratix.gminformix.gcm.PushType

/**
 * What a notification about a sender names: its kind, the message, the sender (itemId) and the
 * town's TERYT id.
 */
data class SenderRequest(val type: PushType, val messageId: String, val itemId: String, val townId: String?)
