/*
 * file is worked out on every read from the part of uri after its last slash: ".../docs/plan.pdf"
 * gives "plan.pdf", and a uri with no slash gives itself.
 */
package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * A file sent with a GOK message; type is an AttachmentType code.
 */
class MessageAttachmentItem(@SerializedName("type") val type: Int, @SerializedName("uri") val uri: String) {
    /** The attached file, named by the last part of its address. */
    val file: AttachmentFile
        get() = AttachmentFile(uri.substringAfterLast('/'))

    class AttachmentFile(val name: String)
}
