/*
 * Declares the Retrofit device endpoints: registering push tokens, and reading, setting and
 * deleting the device's SMS phone number, keyed by a device identifier that may be null.
 */
package pl.norratix.gminformix.data.net

import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import pl.norratix.gminformix.data.model.PhoneNumber
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server's device endpoints.
 */
interface ApiService {
    /**
     * The body is a ready-made RequestBody, so the caller sets its content type and format and no
     * converter is applied.
     */
    @POST("api/v1/tokens")
    fun registerTokens(@Body body: RequestBody): Deferred<ResponseBody>

    /** The device's SMS phone number and its state. */
    @GET("api/v1/phone_number")
    fun getPhoneNumber(@Query("device") device: String?): Deferred<PhoneNumber>

    /** Sets the device's SMS phone number; the server then awaits its confirmation by SMS. */
    @FormUrlEncoded
    @POST("api/v1/phone_number")
    fun addPhoneNumber(@Field("device") device: String?, @Field("phone") phone: String): Deferred<PhoneNumber>

    @DELETE("api/v1/phone_number")
    fun deletePhoneNumber(@Query("device") device: String?): Deferred<PhoneNumber>
}
