package pl.norratix.gminformix.eventbus

/** A sender's messages were fetched and stored; tabSource is that sender's id. */
class MessageRefreshFinishedEvent(val tabSource: String) : Event()

/** Fetching a sender's messages failed. */
class MessageRefreshFailedEvent(val senderId: String) : Event()

/** A refresh stored a message of a conversation with a sender. */
object ChatMessageReceivedEvent : Event()
