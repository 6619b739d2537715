/*
 * Each filter decides in matches whether a stored message belongs in the list. The enum is
 * parcelled as its ordinal and read back by indexing values(), so reordering or inserting
 * constants changes what an already parcelled value turns into.
 */
package pl.norratix.gminformix.domain.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmMessage
import unnamed.PriorityLevel

/**
 * Which of a sender's messages a list shows; label names it in the filters dialog.
 */
enum class MessageFilter(@StringRes val label: Int) : Parcelable {
    ALL(R.string.filter_all),
    UNREAD(R.string.filter_unread),
    FAVOURITES(R.string.filter_favourites),
    ALARMS(R.string.filter_alarms),
    WARNINGS(R.string.filter_warnings);

    fun matches(message: RealmMessage): Boolean = when (this) {
        ALL -> true
        UNREAD -> !message.isRead
        FAVOURITES -> message.isFavourite
        // Alarms and warnings are found by mapping the raw priority through
        // PriorityLevel.workWithPriority, not by comparing the priority directly.
        ALARMS -> PriorityLevel.workWithPriority(message.priority) == PriorityLevel.ALARM
        WARNINGS -> PriorityLevel.workWithPriority(message.priority) == PriorityLevel.WARNING
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(ordinal)

    override fun describeContents() = 0

    companion object {
        fun defaultFilter() = ALL

        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageFilter> {
            // The int read back is the ordinal written by writeToParcel; for example, 2 gives
            // FAVOURITES.
            override fun createFromParcel(source: Parcel) = values()[source.readInt()]
            override fun newArray(size: Int) = arrayOfNulls<MessageFilter>(size)
        }
    }
}
