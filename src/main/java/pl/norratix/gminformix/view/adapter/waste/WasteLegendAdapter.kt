/*
 * Fills a RecyclerView with a waste legend: a header with an optional icon, title and subtitle,
 * two label rows, and bulleted good and wrong text rows. Row count, view types and row content all
 * come from LegendViewModel, looked up after converting ints with toRowType. onCreateViewHolder
 * maps each view type to one of five holder classes, and onBindViewHolder casts the content to
 * whatever that holder's bind expects.
 */
package pl.norratix.gminformix.view.adapter.waste

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import norratix.groups_only.R

import android.graphics.Color
import com.squareup.picasso.Picasso
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import unnamed.LegendViewModel
import unnamed.WasteKind
import unnamed.WasteLegendHeader
import unnamed.toRowType

class WasteLegendAdapter(
    private val ctx: Context,
    private val viewModel: LegendViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = viewModel.count

    override fun getItemViewType(position: Int): Int = viewModel.entryFor(position.toRowType()).viewType()

    /**
     * The casts assume contentOf returns a String for good and wrong rows and a WasteLegendHeader
     * for header rows; any other type throws ClassCastException. Label holders match no branch and
     * are never bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val content = viewModel.contentOf(position.toRowType())
        when (holder) {
            is GoodItemVH -> holder.bind(content as String)
            is WrongItemVH -> holder.bind(content as String)
            is HeaderVH -> holder.bind(content as WasteLegendHeader)
        }
    }

    /**
     * The view type is turned back into a row type and compared with each WasteKind row; a type
     * matching none of them throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowType = viewType.toRowType()
        return when {
            rowType == WasteKind.rows.header() -> HeaderVH(inflateItem(parent, R.layout.item_waste_legend_header))
            rowType == WasteKind.rows.goodLabel() -> GoodLabelVH(inflateItem(parent, R.layout.item_waste_legend_g_header))
            rowType == WasteKind.rows.wrongLabel() -> WrongLabelVH(inflateItem(parent, R.layout.item_waste_legend_w_header))
            rowType == WasteKind.rows.good() -> GoodItemVH(inflateItem(parent, R.layout.item_waste_legend_good))
            rowType == WasteKind.rows.wrong() -> WrongItemVH(inflateItem(parent, R.layout.item_waste_legend_wrong))
            else -> throw RuntimeException()
        }
    }

    /**
     * Passing parent with attachToRoot false gives the row its layout params while RecyclerView
     * does the attaching.
     */
    private fun inflateItem(parent: ViewGroup, resource: Int) = LayoutInflater.from(ctx).inflate(resource, parent, false)

    inner class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(vm: WasteLegendHeader) {
            // Holders are recycled, so the icon is hidden when there is no URL and shown again in
            // the else branch; without show() a reused holder would keep the icon hidden.
            if (vm.iconUrl().isNullOrEmpty()) itemView.findViewById<View>(R.id.legend_icon).hide()
            else {
                itemView.findViewById<ImageView>(R.id.legend_icon).run {
                    val request = Picasso.get().load(vm.iconUrl())
                    // fit() waits until the ImageView is measured and resizes the image to it, and
                    // centerCrop fills those bounds.
                    request.fit()
                    request.centerCrop()
                    request.placeholder(R.drawable.placeholder_image)
                    request.into(this)
                    show()
                }
            }
            itemView.findViewById<TextView>(R.id.legend_title).text = vm.title()
            itemView.findViewById<TextView>(R.id.legend_subtitle).text = vm.subtitle()
        }
    }

    inner class GoodLabelVH(v: View) : RecyclerView.ViewHolder(v)
    inner class WrongLabelVH(v: View) : RecyclerView.ViewHolder(v)

    inner class GoodItemVH(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(text: String) {
            // the item layout's root view is the TextView itself
            (itemView as TextView).run {
                val s = SpannableString("\u25CF\uFE0E $text")
                // The span covers indices 0 to 2, which hold the bullet U+25CF and the
                // text-presentation selector U+FE0E, so only the marker is colored.
                s.setSpan(ForegroundColorSpan(Color.parseColor("#398139")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.text = s
            }
        }
    }

    inner class WrongItemVH(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(text: String) {
            // the item layout's root view is the TextView itself
            (itemView as TextView).run {
                val s = SpannableString("\u25CF $text")
                // This string has no selector, so the span ends at index 1 to color just the
                // bullet.
                s.setSpan(ForegroundColorSpan(Color.parseColor("#e40000")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.text = s
            }
        }
    }
}
