/*
 * Carries one sender as Gson reads it from the town's senders listing, each property bound to its
 * snake_case JSON key by SerializedName. Ids, texts and lists may be missing and then come through
 * as null. Boolean and Int properties are JVM primitives, so a missing key leaves them false or 0
 * rather than failing. RealmSender holds the same fields plus the user's local choices, such as
 * notifications and selection.
 */
package pl.norratix.gminformix.data.model

import com.google.gson.annotations.SerializedName

/**
 * A sender as the server lists it for a town.
 */
class Sender(
    @SerializedName("id") val id: Int?,
    @SerializedName("sender_id") val senderId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("entity_name") val entityName: String?,
    @SerializedName("kind") val kind: String?,
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("background") val background: String?,
    @SerializedName("has_promotion") val hasPromotion: Boolean,
    @SerializedName("requires_exact_address") val requiresExactAddress: Boolean,
    @SerializedName("address") val address: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("nip") val nip: String?,
    @SerializedName("regon") val regon: String?,
    @SerializedName("votes") val votes: Int?,
    @SerializedName("has_dual_communication") val hasDualCommunication: Boolean,
    @SerializedName("direct_communication") val directCommunication: Boolean,
    @SerializedName("gios_enabled") val giosEnabled: Boolean,
    @SerializedName("is_commercial") val isCommercial: Boolean,
    @SerializedName("utilize_gsm_number") val utilizeGsmNumber: Boolean,
    @SerializedName("order") val order: Int,
    @SerializedName("keywords") val keywords: List<String>?,
    @SerializedName("groups") val groups: List<Group>?
) {
    /**
     * One entry of the sender's groups array. The matching RealmSenderGroup counts a non-empty
     * consents list as commercial. A group with isHidden set is kept but left out of
     * RealmSender.visibleGroups.
     */
    class Group(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("is_hidden") val isHidden: Boolean,
        @SerializedName("order") val order: Int,
        @SerializedName("consents") val consents: List<Long>?
    )
}
