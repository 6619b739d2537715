/*
 * Lets a subclass show rows of many kinds. The view model gives the count, the type and the item
 * for each position. Registered layouts supply the views, and the subclass's bind fills them.
 */
package pl.norratix.gminformix.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of several kinds: each with its view type and its item.
 */
interface MultiItemViewModel {
    val count: Int

    fun viewType(position: Int): Int

    fun item(position: Int): Any
}

/**
 * A list of rows of several kinds, each kind with the layout registered for its view type.
 */
abstract class MultiItemAdapter(private val viewModel: MultiItemViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Maps each view type to its layout resource.
     */
    private val layouts = mutableMapOf<Int, Int>()

    fun registerViewType(viewType: Int, @LayoutRes layout: Int) {
        layouts[viewType] = layout
    }

    /**
     * Gets a plain holder, so the subclass finds its views on holder.itemView itself.
     */
    abstract fun bind(item: Any, holder: RecyclerView.ViewHolder)

    protected fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    override fun getItemCount() = viewModel.count

    override fun getItemViewType(position: Int) = viewModel.viewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflate(parent, layouts.getValue(viewType))) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(viewModel.item(position), holder)
}
