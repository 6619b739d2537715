package pl.norratix.gok.data

/**
 * A message of the GOK (waste) module; sent is in seconds.
 */
class GokMessage(
    val id: String = "",
    val content: String = "",
    val title: String? = null,
    val source: String? = null,
    val isRead: Boolean = false,
    val isFavourite: Boolean = false,
    val sent: Long = 0,
    val attachments: List<MessageAttachmentItem> = emptyList()
)
