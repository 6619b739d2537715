/*
 * Wraps one text as a stored object, for lists such as RealmQuestion's options.
 */
package pl.norratix.gminformix.data.model

import io.realm.RealmObject

open class RealmString(open var value: String = "") : RealmObject()
