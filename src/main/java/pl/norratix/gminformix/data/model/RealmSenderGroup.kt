package pl.norratix.gminformix.data.model

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A sender's group of messages the user can subscribe to; consents holds RealmConsent ids.
 */
open class RealmSenderGroup(
    open var id: String? = null,
    open var description: String? = null,
    open var name: String? = null,
    open var isHidden: Boolean = false,
    open var consents: RealmList<RealmLong> = RealmList(),
    open var order: Int = 0,
    open var isSelected: Boolean = false
) : RealmObject() {

    /**
     * Not stored: a group that asks for consents is commercial.
     */
    val isCommercial: Boolean
        get() = consents.isNotEmpty()
}
