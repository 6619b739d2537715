/*
 * Helpers for AvatarImageBehavior: readers of its two padding dimensions, the padding between them
 * for the header's expansion, and a Parcelable copy of the measured positions.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import norratix.groups_only.R
import pl.norratix.gminformix.view.utils.AvatarImageBehavior

/** The logo's padding while the header is expanded. */
class StartPaddingInitializer(private val behavior: AvatarImageBehavior) : () -> Int {
    override fun invoke() = behavior.res.getDimensionPixelSize(R.dimen.sender_logo_start_padding)
}

/** The logo's padding once it sits in the toolbar. */
class MinPaddingInitializer(private val behavior: AvatarImageBehavior) : () -> Int {
    override fun invoke() = behavior.res.getDimensionPixelSize(R.dimen.sender_logo_min_padding)
}

/** The padding between the two, by how far the header is expanded (1 expanded, 0 collapsed). */
class CurrentPaddingFunction(private val behavior: AvatarImageBehavior) : (Float) -> Int {
    /**
     * Interpolates linearly between the two paddings, clamped and then truncated by toInt. For
     * example, min 8, start 24 and 0.5 expanded give 8 + 16 × 0.5 = 16, and 1.5 counts as 1,
     * giving 24.
     */
    override fun invoke(expanded: Float) =
        (behavior.minPadding + (behavior.startPadding - behavior.minPadding) * expanded.coerceIn(0f, 1f)).toInt()
}

/** The measured positions and sizes of the logo's movement, kept across re-creation. */
class AvatarBehaviorState(
    val startXPosition: Int,
    val finalXPosition: Int,
    val startToolbarPosition: Float,
    val startYPosition: Int,
    val finalYPosition: Int,
    val finalHeight: Int,
    val startHeight: Int
) : Parcelable {
    /**
     * The write order must match the reads in createFromParcel field for field, because a Parcel
     * carries no names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(startXPosition)
        dest.writeInt(finalXPosition)
        dest.writeFloat(startToolbarPosition)
        dest.writeInt(startYPosition)
        dest.writeInt(finalYPosition)
        dest.writeInt(finalHeight)
        dest.writeInt(startHeight)
    }

    /**
     * The state holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AvatarBehaviorState> {
            override fun createFromParcel(source: Parcel) = AvatarBehaviorState(
                source.readInt(), source.readInt(), source.readFloat(), source.readInt(), source.readInt(), source.readInt(), source.readInt())

            // Used when an array of this state is read from a Parcel.
            override fun newArray(size: Int) = arrayOfNulls<AvatarBehaviorState>(size)
        }
    }
}
