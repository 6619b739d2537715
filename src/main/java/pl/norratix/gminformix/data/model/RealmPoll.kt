/*
 * Stores a poll in Realm, one row per poll_id, with questions and consents as Realm lists.
 */
package pl.norratix.gminformix.data.model

import com.google.gson.annotations.Expose

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmPoll(
    @Expose @PrimaryKey open var poll_id: String? = null,
    @Expose open var expires   : Long = 0,
    @Expose open var description: String? = null,
    @Expose open var title: String? = null,
    @Expose open var questions: RealmList<RealmQuestion> = RealmList(),
    open var isSent: Boolean = false,
    @Expose open var consents: RealmList<RealmLong> = RealmList()
) : RealmObject()
