package pl.norratix.gok.data

import com.google.gson.annotations.SerializedName

/**
 * What the operator says of its module: title, the parts (GokModules names) it offers, the personal
 * data clause (RODO), the terms, and the legal notes (HTML).
 */
class GokModuleInfo(
    @SerializedName("title") val title: String,
    @SerializedName("modules") val modules: List<String>,
    @SerializedName("rodo") val rodo: String,
    @SerializedName("terms") val terms: String,
    @SerializedName("info") val info: String
)
