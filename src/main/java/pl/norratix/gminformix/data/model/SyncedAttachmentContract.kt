/*
 * Table name and field keys for RealmSyncedAttachment records: source url, file name, path and
 * time.
 */
package pl.norratix.gminformix.data.model

object SyncedAttachmentContract {
    const val TABLE_NAME: String = "RealmSyncedAttachment"

    const val URL: String = "url"
    const val FILENAME: String = "filename"
    const val PATH: String = "path"
    const val TIME: String = "time"
}
