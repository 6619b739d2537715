/*
 * A RecyclerView that configures itself as a vertical, fixed-size list backed by a new
 * LegendAdapter on every attach to a window, so layouts using it need no setup.
 */
package pl.norratix.gminformix.view.adapter

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LegendPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attrs, defStyleAttr) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        layoutManager = LinearLayoutManager(context)
        adapter = LegendAdapter()
        setHasFixedSize(true)
    }
}
