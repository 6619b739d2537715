/*
 * status is a plain string that is compared against the companion constants. A missing status
 * defaults to NONE, and a missing phone defaults to null.
 */
package pl.norratix.gminformix.data.model

import com.google.gson.annotations.SerializedName

/**
 * The phone number the server sends this device's messages to by SMS, and how far it is confirmed:
 * "none", "pending" (awaiting the SMS confirmation), "unconfirmed" (the confirmation failed) or
 * "confirmed".
 */
data class PhoneNumber(
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("status") val status: String = NONE
) {
    /**
     * Any other string matches none of these constants.
     */
    companion object {
        const val NONE = "none"
        const val PENDING = "pending"
        const val UNCONFIRMED = "unconfirmed"
        const val CONFIRMED = "confirmed"
    }
}
