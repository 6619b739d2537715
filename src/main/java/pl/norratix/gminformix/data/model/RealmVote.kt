/*
 * Realm-stored vote for a required senderId, created as voted and not yet synced.
 */
package pl.norratix.gminformix.data.model

import io.realm.RealmObject
import io.realm.annotations.Required

open class RealmVote (@Required var senderId: String = "", var voted: Boolean = true, var synced: Boolean = false): RealmObject()
