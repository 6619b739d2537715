/*
 * Gson fills the fields by their serialized names. category maps the raw type through
 * WasteCategory.of on every read, so an unknown or missing type gives null here rather than OTHER
 * as in Bin.
 */
package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * One kind of waste in the segregation legend: what goes in its bin and what doesn't.
 */
class LegendItem(
    @SerializedName("title") val title: String,
    @SerializedName("type") val type: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("good") val good: List<String>,
    @SerializedName("wrong") val wrong: List<String>
) {
    val category: WasteCategory? get() = WasteCategory.of(type)
}
