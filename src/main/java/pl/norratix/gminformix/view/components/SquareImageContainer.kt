/*
 * Lays out square image slots in a row, fills the first empty slot on each setPreview call, and
 * exposes the URIs of the filled slots.
 */
package pl.norratix.gminformix.view.components

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import pl.norratix.gminformix.domain.models.Preview

class SquareImageContainer(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * The sequence is rebuilt on each access, so it reflects the current previews.
     */
    val uris: Sequence<Uri> get() = children
        .filter { it is SquareImageView }
        .map { it as SquareImageView }
        .map { it.preview }
        .filter { it != null }
        .map { it!!.uri }

    fun setPreview(preview: Preview) {

        // Pierwsze dziecko bez ustawionego podgladu
        val i = (0..childCount - 1)
            .firstOrNull { index ->
                val view = getChildAt(index) as? SquareImageView
                view?.preview == null
            }

        // When every slot already has a preview or there are no children, i is null and the
        // preview is dropped.
        val imageView = i?.let { getChildAt(it) as? SquareImageView }
        imageView?.preview = preview

    }
}
