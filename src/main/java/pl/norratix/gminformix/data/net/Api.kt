package pl.norratix.gminformix.data.net

import kotlinx.coroutines.Deferred
import pl.norratix.gminformix.data.model.Sender
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The town app's server.
 */
interface Api {
    @GET("api/v1/senders")
    fun getSenders(@Query("teryt") terytId: String): Deferred<List<Sender>>
}
