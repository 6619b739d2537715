/*
 * Pages a fixed list of image urls, one full-size, centre-cropped ImageView per page. Any tap runs
 * the single handler set by click.
 */
package pl.norratix.gminformix.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import unnamed.loadImage

/**
 * A message's images, one page each; a tap on any runs the click action.
 */
class MessageGalleryAdapter(private val urls: List<String>, private val activity: Activity) : PagerAdapter() {

    private var onClick: () -> Unit = {}

    fun click(action: () -> Unit) {
        onClick = action
    }

    override fun getCount() = urls.size

    /**
     * instantiateItem returns the page's view itself, so identity decides which view belongs to a
     * page.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(activity).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        contentDescription = urls[position]
        loadImage(urls[position])
        setOnClickListener { onClick() }
        container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Removes the same view that instantiateItem added, so pages that leave do not pile up in the
     * container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
