package pl.norratix.gminformix.data.net

import com.google.gson.annotations.SerializedName
import pl.norratix.gminformix.data.model.AllergyMessageContent

/**
 * An air-quality station of a sender in a town, with its level (1 very good .. 6 very bad), the
 * time of its measurement (epoch seconds) and its factors' readings.
 */
class Station(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double,
    @SerializedName("level") val level: Int,
    @SerializedName("measured") val measured: Long,
    @SerializedName("factors") val factors: List<FactorReading>
)

/** One pollutant's reading (µg/m³) at a station, with its level. */
class FactorReading(
    @SerializedName("id") val id: Int,
    @SerializedName("value") val value: Float,
    @SerializedName("level") val level: Int
)

/** An allergy sender's forecast for a town: its region, its day and the allergens' levels and changes. */
class AllergyResponse(
    @SerializedName("region") val region: String,
    @SerializedName("date") val date: String,
    @SerializedName("allergens") val allergens: List<AllergyMessageContent>
)
