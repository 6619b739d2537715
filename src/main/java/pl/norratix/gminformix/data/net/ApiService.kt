package pl.norratix.gminformix.data.net

import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server's device endpoints.
 */
interface ApiService {
    @POST("api/v1/tokens")
    fun registerTokens(@Body body: RequestBody): Deferred<ResponseBody>
}
