package pl.norratix.gminformix.data.net

import com.google.gson.annotations.SerializedName

/**
 * The groups of a sender the user receives in a town (none: the user left the sender there).
 */
class GroupsSelection(
    @SerializedName("teryt") val terytId: String,
    @SerializedName("groups") val groups: List<String>
)
