package pl.norratix.gminformix.data.model

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to registering an address: the logical location it stands for.
 */
data class LocationRegisterResponse(
    @SerializedName("id") val id: String,
    @SerializedName("town_id") val townId: String,
    @SerializedName("street") val street: String?,
    @SerializedName("number") val number: String?,
    @SerializedName("community_id") val communityId: Int,
    @SerializedName("voivodeship_id") val voivodeshipId: Int,
    @SerializedName("poviat_id") val poviatId: Int,
    @SerializedName("main_location_id") val mainLocationId: Int,
    @SerializedName("community_kind") val communityKind: Int
)
