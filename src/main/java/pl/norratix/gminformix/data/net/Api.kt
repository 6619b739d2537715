package pl.norratix.gminformix.data.net

import kotlinx.coroutines.Deferred
import pl.norratix.gminformix.data.model.Sender
import okhttp3.ResponseBody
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

    // ---- home part: a sender's chosen groups in a town, and votes for senders not yet active
    @POST("api/v1/senders/{senderId}/groups")
    fun saveGroups(@Path("senderId") senderId: String, @Body selection: GroupsSelection): Deferred<ResponseBody>

    @POST("api/v1/senders/{senderId}/votes")
    fun vote(@Path("senderId") senderId: String): Deferred<ResponseBody>
}
