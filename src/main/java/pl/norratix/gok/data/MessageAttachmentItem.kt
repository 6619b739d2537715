package pl.norratix.gok.data

/**
 * A file attached to a GOK message: its type code, its address, and the file's name.
 */
class MessageAttachmentItem(val type: Int = 0, val uri: String = "", val file: AttachmentFile = AttachmentFile()) {
    class AttachmentFile(val name: String = "")
}
