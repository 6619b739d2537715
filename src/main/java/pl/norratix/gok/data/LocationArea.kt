package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * An address as the waste operator (GOK) plans collections for it: a town (TERYT id), with the
 * street and the number when the user gave them.
 */
data class LocationArea(
    @SerializedName("teryt") val townTerytId: String,
    @SerializedName("street_id") val streetId: String?,
    @SerializedName("number") val number: String?
)
