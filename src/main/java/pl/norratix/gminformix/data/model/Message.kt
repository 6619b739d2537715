/*
 * Plain models of a listed message and of the response that wraps such messages. Every property
 * has a default, so a message can be built with no arguments, and any missing field reads as null,
 * 0 or an empty list. Poi and Attachment follow the same pattern.
 */
package pl.norratix.gminformix.data.model

import unnamed.PriorityLevel

/**
 * A sender's message as the server lists it (GET api/v1/senders/{id}/messages); sent is in seconds.
 * attachment_uri names the poll of a poll message; two_way marks a message of a conversation with
 * the sender, from_user one the user wrote.
 */
class Message(
    val message_id: String? = null,
    val sender_id: String? = null,
    val title: String? = null,
    val content: String? = null,
    val sent: Long = 0,
    val priority: Int = 0,
    val two_way: Boolean? = null,
    val from_user: Boolean? = null,
    val can_reply: Boolean? = null,
    val attachment_uri: String? = null,
    val category: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val pois: List<Poi>? = null,
    val groups: List<String>? = null,
    val attachments: List<Attachment>? = null
) {
    /** A place the message is addressed to; town_gus_id is the town's TERYT id. */
    class Poi(
        val id: String? = null,
        val town_gus_id: String? = null,
        val street: String? = null,
        val number: String? = null
    )

    /** A file sent with the message; type is an AttachmentType code, size in bytes. */
    class Attachment(val name: String? = null, val url: String? = null, val size: Long = 0, val type: Int = 0)

    /**
     * Converts the raw priority int through PriorityLevel.workWithPriority on every call; nothing
     * is cached.
     */
    fun priority(): PriorityLevel = PriorityLevel.workWithPriority(priority)
}

/** The server's answer to a sender's messages: the messages and the time they reach. */
class MessagesResponse(val messages: List<Message> = emptyList(), val messages_till: Long = 0)
