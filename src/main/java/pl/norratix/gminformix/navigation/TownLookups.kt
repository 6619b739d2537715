/*
 * Small helpers for the town pages: the application lookup, the key of a town's component, a
 * repeating header tint by page position, and the fade-in animator and even spacing used by the
 * senders grid.
 */
package pl.norratix.gminformix.navigation

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import pl.norratix.gminformix.AndroidApplication
import unnamed.AppLookup

/** The application a town page runs in; null while the page has no activity. */
fun Fragment.app(): AndroidApplication? = AppLookup.findApplication(this)

/** A town page's key for its component: the town as the server and as the app know it. */
data class TownKey(val terytId: String, val townId: Long)

/** The tint of a town page's header image, by the page's position; the colours repeat. */
object TownColors {
    private val colors = intArrayOf(
        Color.parseColor("#1565C0"), Color.parseColor("#2E7D32"), Color.parseColor("#6A1B9A"),
        Color.parseColor("#EF6C00"), Color.parseColor("#00838F")
    )

    // floorMod keeps the index in range for any position, including negative ones: with five
    // colours, position 7 gives index 2 and position -1 gives index 4.
    fun colorFor(position: Int): Int = colors[Math.floorMod(position, colors.size)]
}

/** The senders grid's animator: new tiles fade in. */
class GridItemAnimator : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.alpha = 0f
        holder.itemView.animate().alpha(1f).setDuration(addDuration).start()
        // The add is reported finished at once and false is returned, so the animator schedules
        // nothing of its own; the view's alpha animation runs by itself.
        dispatchAddFinished(holder)
        return false
    }
}

/** Equal gaps of spacingPx between the tiles of a grid of spanCount columns and around it. */
class GridSpacingDecoration(private val spacingPx: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // Left and right split the gap so every tile keeps the same width: with spacing 12 and 3
        // columns, columns 0, 1 and 2 get left 12, 8, 4 and right 4, 8, 12, and neighbouring sides
        // add up to 12.
        outRect.left = spacingPx - column * spacingPx / spanCount
        outRect.right = (column + 1) * spacingPx / spanCount
        // Only the first row gets a top gap; every row gets a bottom gap, which also separates it
        // from the next row.
        if (position < spanCount) outRect.top = spacingPx
        outRect.bottom = spacingPx
    }
}
