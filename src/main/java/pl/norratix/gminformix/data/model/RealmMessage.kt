package pl.norratix.gminformix.data.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import norratix.groups_only.R
import org.joda.time.DateTime

/**
 * A sender's message; sent is in seconds. townIds are the towns it reaches, townCount their number.
 */
open class RealmMessage(
    @PrimaryKey open var id: String? = null,
    open var realmAttachments: RealmList<RealmAttachment> = RealmList(),
    open var content: String? = null,
    open var title: String? = null,
    open var sent: Long = 0,
    open var lat: Double? = null,
    open var lng: Double? = null,
    open var msgType: Int = 0,
    open var senderId: String? = null,
    open var isRead: Boolean = false,
    open var category: String? = null,
    open var priority: Int = 0,
    open var canReply: Boolean = false,
    open var fromUser: Boolean = false,
    open var isFavourite: Boolean = false,
    open var poiCount: Int = 0,
    open var townCount: Int = 0,
    open var pois: RealmList<RealmMessageLocation> = RealmList(),
    open var townIds: RealmList<RealmLong>? = RealmList(),
    open var directCommunication: Boolean = false,
    open var pollId: String? = null,
    open var groups: RealmList<RealmSenderGroup> = RealmList(),
    open var mainLocationId: Int = 0
) : RealmObject() {

    /**
     * Not stored: the sending time in the device's time zone.
     */
    val dateTime: DateTime
        get() = DateTime(sent * 1000)

    /**
     * Not stored: the background of the message's time, telling read from unread.
     */
    val bgDrawable: Int
        get() = if (isRead) R.drawable.old_message_background else R.drawable.new_message_background
}
