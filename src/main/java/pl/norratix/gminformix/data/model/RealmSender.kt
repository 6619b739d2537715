/*
 * Keeps one sender in Realm for one town, with the per-town id as primary key and senderId shared
 * by the same sender's copies in other towns. Besides the server's sender fields it holds the
 * user's own state: notifications, hasSelected, selectedCount and, inside groups, each group's
 * isSelected. Neither the sender kind nor the visible groups are stored; both are worked out again
 * on every read.
 */
package pl.norratix.gminformix.data.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A sender in one town: the same senderId is stored once per town, each under its own id.
 * notifications holds a NotificationLevel value.
 */
open class RealmSender(
    @PrimaryKey open var id: Int? = null,
    open var name: String? = null,
    open var entityName: String? = null,
    open var kind: String? = null,
    open var isActive: Boolean = false,
    open var logoUrl: String? = null,
    open var description: String? = null,
    open var notifications: Int = NotificationLevel.VERBOSE.lvl,
    open var hasSelected: Boolean = false,
    open var hasPromotion: Boolean = false,
    open var background: String? = null,
    open var requiresExactAddress: Boolean = false,
    open var townId: Long? = null,
    open var address: String? = null,
    open var phone: String? = null,
    open var email: String? = null,
    open var nip: String? = null,
    open var regon: String? = null,
    open var votes: Int? = null,
    open var selectedCount: Int = 0,
    open var hasDualCommunication: Boolean = false,
    open var directCommunication: Boolean = false,
    open var giosEnabled: Boolean = false,
    open var isCommercial: Boolean = false,
    open var keywords: RealmList<RealmString> = RealmList(),
    open var order: Int = 0,
    open var senderId: String? = null,
    open var groups: RealmList<RealmSenderGroup> = RealmList(),
    open var utilizeGsmNumber: Boolean = false
) : RealmObject() {

    /**
     * Converted on every read through SenderKind.fromString, so a null or unrecognised kind reads
     * as DEFAULT and a change to kind shows up at once.
     */
    val senderKind: SenderKind
        get() = SenderKind.fromString(kind)

    /**
     * The groups the user may pick from, in stored order.
     */
    val visibleGroups: List<RealmSenderGroup>
        get() = groups.filter { !it.isHidden }
}
