/*
 * Holds the waste-collecting companies, read from JSON through Gson's serialized names, and lays
 * them out for a list: one header row, then one item row per company in the given order.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A company that collects waste in the town, with the kinds it collects and the user's rating (1-5).
 */
class CompanyItem(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("email") val email: String,
    @SerializedName("url") val url: String,
    @SerializedName("waste") val waste: List<String>,
    @SerializedName("rating") val rating: Int?
)

class HeaderItem(val text: String)

/**
 * The companies under a header.
 */
class CompaniesViewModel(companies: List<CompanyItem>) : ListWithHeaderViewModel() {
    init {
        // The header row is added by hand with a HeaderItem as its content, not through header(),
        // which would store the bare text instead.
        add(headerViewType(), HeaderItem("Firmy odbierające odpady"))
        companies.forEach { item(it) }
    }
}
