package pl.norratix.gminformix.data.model

import io.realm.RealmObject

/**
 * A file sent with a message; type is an AttachmentType code and size is in bytes.
 */
open class RealmAttachment(
    open var name: String? = null,
    open var url: String? = null,
    open var size: Long = 0,
    open var type: Int = 0
) : RealmObject()
