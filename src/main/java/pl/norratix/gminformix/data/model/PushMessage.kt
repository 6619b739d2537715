/*
 * Decodes a push payload. The JSON constructor parses into a temporary object and copies its
 * fields across, and the helpers then classify the push from its type and ids.
 */
package pl.norratix.gminformix.data.model

import com.google.gson.Gson
import pl.norratix.gminformix.gcm.PushType

/**
 * A push as the server sends it, in the "message" data field (JSON): its type (a PushType value),
 * the sender, the message it announces if any, the text to show, and the places it concerns.
 */
class PushMessage() {
    var type: String? = null
    var id_sender: String? = null
    var id_message: String? = null
    var teryt: String? = null
    var title: String? = null
    var body: String? = null
    var pois: List<Message.Poi>? = null

    constructor(json: String) : this() {
        // fromJson returns null for empty input, which leaves every field null; malformed JSON
        // throws instead.
        Gson().fromJson(json, PushMessage::class.java)?.let {
            type = it.type
            id_sender = it.id_sender
            id_message = it.id_message
            teryt = it.teryt
            title = it.title
            body = it.body
            pois = it.pois
        }
    }

    /**
     * This is computed on each read from the raw type string.
     */
    val pushType: PushType
        get() = PushType.findByStrValue(type)

    /** The push announces a message the app fetches from the server. */
    fun hasMessageData(): Boolean = id_message != null && id_sender != null

    companion object {
        /**
         * Serializes with Gson's defaults, so null fields are left out.
         */
        fun toJson(push: PushMessage): String = Gson().toJson(push)
    }

    /** The push announces a new sender in the user's town. */
    fun hasNewSenderData(): Boolean = pushType == PushType.NEW_SENDER && id_sender != null
}
