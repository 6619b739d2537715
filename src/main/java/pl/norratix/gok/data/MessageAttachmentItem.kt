package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * A file sent with a GOK message: its type (an AttachmentType code), its address, and the file's name.
 */
class MessageAttachmentItem(
    @SerializedName("type") val type: Int = 0,
    @SerializedName("uri") val uri: String = "",
    @SerializedName("file") val file: AttachmentFile = AttachmentFile()
) {
    class AttachmentFile(@SerializedName("name") val name: String = "")
}
