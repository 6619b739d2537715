/*
 * A Retrofit interface whose paths are relative to the base URL it is built with. Each call gives
 * a Deferred that DataRepository awaits, and a failed request shows up as an exception when
 * awaited. Sender and town travel as the sender_id and teryt query parameters, while message and
 * company ids go in the path.
 */
package pl.norratix.gok.data

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import pl.norratix.gminformix.data.model.Sender
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.CompanyItem

/**
 * The waste operator's (GOK) endpoints on the server.
 */
interface GokApi {
    @GET("api/v1/gok/schedules")
    fun getSchedules(@Query("sender_id") senderId: String, @Query("teryt") terytId: String): Deferred<List<Schedule>>

    @GET("api/v1/gok/revision")
    fun getRevision(@Query("sender_id") senderId: String): Deferred<Revision>

    @POST("api/v1/gok/alarms")
    fun saveAlarms(@Query("sender_id") senderId: String, @Body schedule: Schedule): Deferred<Revision>

    @POST("api/v1/gok/registrations")
    fun register(@Query("sender_id") senderId: String, @Query("teryt") terytId: String): Deferred<Sender>

    @GET("api/v1/gok/info")
    fun getInfo(@Query("sender_id") senderId: String): Deferred<GokModuleInfo>

    @GET("api/v1/gok/legend")
    fun getLegend(@Query("sender_id") senderId: String): Deferred<List<LegendItem>>

    /**
     * Retrofit leaves null query values out of the URL, so for a town-wide area the request
     * carries only sender_id and teryt.
     */
    @GET("api/v1/gok/timetable")
    fun getTimetable(
        @Query("sender_id") senderId: String,
        @Query("teryt") terytId: String,
        @Query("street_id") streetId: String?,
        @Query("number") number: String?
    ): Deferred<Timetable>

    @GET("api/v1/gok/companies")
    fun getCompanies(@Query("sender_id") senderId: String, @Query("teryt") terytId: String): Deferred<List<CompanyItem>>

    @POST("api/v1/gok/companies/{id}/rating")
    fun rateCompany(@Path("id") companyId: String, @Query("rating") rating: Int): Deferred<CompanyItem>

    @GET("api/v1/gok/messages")
    fun getMessages(@Query("sender_id") senderId: String): Deferred<MessagesResponse>

    @POST("api/v1/gok/messages/{id}/read")
    fun markRead(@Path("id") messageId: String): Deferred<GokMessage>

    @POST("api/v1/gok/messages/{id}/favourite")
    fun switchFavourite(@Path("id") messageId: String): Deferred<GokMessage>

    @DELETE("api/v1/gok/messages/{id}")
    fun removeMessage(@Path("id") messageId: String): Deferred<ResponseBody>

    @POST("api/v1/gok/requests")
    fun sendRequest(@Body request: WasteRequest): Deferred<WasteRequest.Answer>
}
