/*
 * A request body holding two push tokens that serializes itself.
 */
package pl.norratix.gminformix.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The ids a device's pushes are registered under, as the server takes them.
 */
data class MultitokenBody(
    @SerializedName("akun_token") val akunToken: String?,
    @SerializedName("main_token") val mainToken: String?
) {
    /**
     * Gson leaves null fields out by default, so a null token is omitted from the JSON instead of
     * being sent as null.
     */
    fun toRequestBody(): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(this))
}
