package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * A request sent to the operator: its topic, the form's answers, and the point picked on the map.
 */
class WasteRequest(
    @SerializedName("sender_id") val senderId: String,
    @SerializedName("teryt") val terytId: String,
    @SerializedName("topic") val topic: String,
    @SerializedName("fields") val fields: Map<String, String>,
    @SerializedName("lat") val latitude: Double?,
    @SerializedName("lng") val longitude: Double?,
    @SerializedName("photo") val photo: String?
) {
    /** The server's answer: the request's number. */
    class Answer(@SerializedName("id") val id: String)
}
