package unnamed

import com.google.gson.annotations.SerializedName

/**
 * An address as the waste operator (GOK) plans collections for it.
 */
data class GokAddress(
    @SerializedName("teryt") val townTerytId: String,
    @SerializedName("street_id") val streetId: String?,
    @SerializedName("number") val number: String?
)
