/*
 * Declares the town app server's Retrofit endpoints, each returning a Deferred that a coroutine
 * awaits for the parsed body. Towns and streets are searched by name prefix, and an address is
 * registered with form fields and removed by its id. Per-town sender calls pass the town's TERYT
 * id as text, while getStreets takes the numeric town id. Calls whose reply only signals success
 * return the raw ResponseBody unparsed.
 */
package pl.norratix.gminformix.data.net

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import pl.norratix.gminformix.data.model.ChatAttachment
import pl.norratix.gminformix.data.model.ChatMessage
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.MessagesResponse
import pl.norratix.gminformix.data.model.PollAnswers
import pl.norratix.gminformix.data.model.PollResponse
import pl.norratix.gminformix.data.model.LocationRegisterResponse
import pl.norratix.gminformix.data.model.Sender
import pl.norratix.gminformix.data.model.Street
import pl.norratix.gminformix.data.model.Town
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The town app's server.
 */
interface Api {
    /**
     * Lists the senders of one town, keyed by its TERYT id as text; each entry comes back as a
     * Sender for the app to store per town.
     */
    @GET("api/v1/senders")
    fun getSenders(@Query("teryt") terytId: String): Deferred<List<Sender>>

    // messages: a sender's messages, polls, and the conversation with a sender
    @GET("api/v1/senders/{id}/messages")
    fun getMessagesBySenderIdAsync(@Path("id") senderId: String): Deferred<MessagesResponse?>

    @GET("api/v1/polls/{id}")
    fun getPollAsync(@Path("id") pollId: String): Deferred<PollResponse>

    /**
     * The answers go as the JSON body, and the reply is left as a raw body because only success
     * matters.
     */
    @POST("api/v1/polls/{id}/answers")
    fun sendPollAsync(@Path("id") pollId: String, @Body answers: PollAnswers): Deferred<ResponseBody>

    /**
     * Chat calls address the sender by its string senderId, not the per-town numeric id, and get
     * back the created Message.
     */
    @POST("api/v1/senders/{id}/chat")
    fun sendChatMessageAsync(@Path("id") senderId: String, @Body message: ChatMessage): Deferred<Message>

    @POST("api/v1/senders/{id}/chat/attachments")
    fun sendChatAttachmentAsync(@Path("id") senderId: String, @Body attachment: ChatAttachment): Deferred<Message>
    /** Towns whose name starts with the query. */
    @GET("api/v1/towns")
    fun getTowns(@Query("query") query: String): Deferred<List<Town>>

    /** Streets of the town whose name starts with the query. */
    @GET("api/v1/streets")
    fun getStreets(@Query("town_id") townId: Long, @Query("query") query: String): Deferred<List<Street>>

    /** Registers the user's address in a town (the whole town without a street and number). */
    @FormUrlEncoded
    @POST("api/v1/locations")
    fun registerLocation(
        @Field("town_id") terytId: String,
        @Field("street_id") streetId: String?,
        @Field("number") number: String?
    ): Deferred<LocationRegisterResponse>

    @DELETE("api/v1/locations/{id}")
    fun removeLocation(@Path("id") id: String): Deferred<ResponseBody>
    // home: a sender's chosen groups in a town, and votes for senders not yet active
    @POST("api/v1/senders/{senderId}/groups")
    fun saveGroups(@Path("senderId") senderId: String, @Body selection: GroupsSelection): Deferred<ResponseBody>

    /**
     * Sends no body; the sender is named by its string senderId, the same for every town, not by
     * RealmSender's per-town primary key.
     */
    @POST("api/v1/senders/{senderId}/votes")
    fun vote(@Path("senderId") senderId: String): Deferred<ResponseBody>
    // air quality and allergy: an air-quality sender's stations and an allergy sender's
    // forecast, in a town
    @GET("api/v1/senders/{senderId}/stations")
    fun getStations(@Path("senderId") senderId: String, @Query("teryt") terytId: String): Deferred<List<Station>>

    @GET("api/v1/senders/{senderId}/allergy")
    fun getAllergyForecast(@Path("senderId") senderId: String, @Query("teryt") terytId: String): Deferred<AllergyResponse>
}
