package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * A message of the waste operator; sent is in seconds.
 */
class GokMessage(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String,
    @SerializedName("source") val source: String?,
    @SerializedName("sent") val sent: Long,
    @SerializedName("is_read") val isRead: Boolean,
    @SerializedName("is_favourite") val isFavourite: Boolean,
    @SerializedName("attachments") val attachments: List<MessageAttachmentItem>
)
