package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName
import pl.norratix.gminformix.data.model.Sender

/**
 * The operator's messages, with the sender as the server has it now.
 */
class MessagesResponse(
    @SerializedName("messages") val messages: List<GokMessage>,
    @SerializedName("sender") val sender: Sender?
)
