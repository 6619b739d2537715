/*
 * Maps a server type code to its category. For example, 2 stays 2 (audio), while 0, 4 or -1 become
 * FILE.
 */
package unnamed

/**
 * The kinds of attachment a message carries, by the type code the server sends: 1 image, 2 audio,
 * 3 video, anything else a file.
 */
object AttachmentType {
    const val FILE = 0
    const val IMG = 1
    const val AUDIO = 2
    const val VIDEO = 3

    fun getTypeCategory(type: Int): Int = if (type in IMG..VIDEO) type else FILE
}
