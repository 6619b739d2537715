/*
 * Names the Realm table and fields of attachment records for use in queries.
 */
package pl.norratix.gminformix.data.model

object AttachmentContract {
    const val TABLE_NAME = "RealmAttachment"
    const val URL = "url"
    const val TYPE = "type"
    const val SIZE = "size"
    const val NAME = "name"
}
