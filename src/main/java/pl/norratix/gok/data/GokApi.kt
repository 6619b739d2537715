package pl.norratix.gok.data

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The waste operator's (GOK) endpoints on the server.
 */
interface GokApi {
    @GET("api/v1/gok/schedules")
    fun getSchedules(@Query("sender_id") senderId: String, @Query("teryt") terytId: String): Deferred<List<Schedule>>

    @GET("api/v1/gok/revision")
    fun getRevision(@Query("sender_id") senderId: String): Deferred<Revision>
}
