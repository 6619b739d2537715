package pl.norratix.gminformix.data.model

import com.google.gson.annotations.Expose

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A poll question as the server sends it (type and required are codes, as in the groups app's
 * polls); answer is what the user gave, kept only here.
 */
open class RealmQuestion(
    @Expose open var question_id: String? = null,
    @Expose open var title: String? = null,
    @Expose open var type: Int = 0,
    @Expose open var required: Int = 0,
    @Expose open var min: Int? = null,
    @Expose open var max: Int? = null,
    open var answer: String? = null,
    @Expose open var options: RealmList<RealmString> = RealmList(),
    @Expose open var order: Int = 0
) : RealmObject()
