/*
 * Base RecyclerView adapter that keeps items in a list subclasses read; append, replace and clear
 * calls redraw everything through notifyDataSetChanged. Subclasses call onItemClick while binding
 * to send row taps to itemClick, throttled by one timestamp shared by all rows.
 */
package pl.norratix.gminformix.view.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class RefeshableAdapter<T, VH>(val itemClick: ((item: T) -> Unit)) :
    RecyclerView.Adapter<VH>() where VH : RecyclerView.ViewHolder {

    /**
     * Starts at construction time, so taps within the first second after the adapter is created
     * are ignored as well.
     */
    private var lastClick: Long = System.currentTimeMillis()
    protected val list = mutableListOf<T>()

    fun addItems(items: List<T>) {
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun addItem(item: T) {
        list.add(item)
        notifyDataSetChanged()
    }

    fun setItems(items: List<T>) {
        list.clear()
        // Clearing first and then reusing addItems gives a single notifyDataSetChanged call.
        addItems(items)
    }

    fun clear() {
        setItems(ArrayList())
    }

    fun get(position: Int): T = list[position]

    override fun getItemCount(): Int = list.size

    // Clicks within one second of the previous click are ignored
    fun onItemClick(viewHolder: RecyclerView.ViewHolder, item: T) = viewHolder.itemView.setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick > 1000) itemClick.invoke(item)
        // Updated even for ignored taps, so taps that keep coming less than a second apart are all
        // dropped.
        lastClick = now
    }
}
