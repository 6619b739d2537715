package pl.norratix.gminformix.data.net

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import pl.norratix.gminformix.data.model.ChatAttachment
import pl.norratix.gminformix.data.model.ChatMessage
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.MessagesResponse
import pl.norratix.gminformix.data.model.PollAnswers
import pl.norratix.gminformix.data.model.PollResponse
import pl.norratix.gminformix.data.model.Sender
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The town app's server.
 */
interface Api {
    @GET("api/v1/senders")
    fun getSenders(@Query("teryt") terytId: String): Deferred<List<Sender>>

    // messages: a sender's messages, polls, and the conversation with a sender
    @GET("api/v1/senders/{id}/messages")
    fun getMessagesBySenderIdAsync(@Path("id") senderId: String): Deferred<MessagesResponse?>

    @GET("api/v1/polls/{id}")
    fun getPollAsync(@Path("id") pollId: String): Deferred<PollResponse>

    @POST("api/v1/polls/{id}/answers")
    fun sendPollAsync(@Path("id") pollId: String, @Body answers: PollAnswers): Deferred<ResponseBody>

    @POST("api/v1/senders/{id}/chat")
    fun sendChatMessageAsync(@Path("id") senderId: String, @Body message: ChatMessage): Deferred<Message>

    @POST("api/v1/senders/{id}/chat/attachments")
    fun sendChatAttachmentAsync(@Path("id") senderId: String, @Body attachment: ChatAttachment): Deferred<Message>
}
