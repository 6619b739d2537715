package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * A message of the waste operator; sent is in seconds.
 */
class GokMessage(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String = "",
    @SerializedName("source") val source: String? = null,
    @SerializedName("sent") val sent: Long = 0,
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("is_favourite") val isFavourite: Boolean = false,
    @SerializedName("attachments") val attachments: List<MessageAttachmentItem> = emptyList()
)
