package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * A file sent with a GOK message; type is an AttachmentType code.
 */
class MessageAttachmentItem(@SerializedName("type") val type: Int, @SerializedName("uri") val uri: String)
