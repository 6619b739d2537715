/*
 * Feeds a ViewPager with one page per intro image plus a final terms page. instantiateItem picks
 * the page kind by position: positions below the image count inflate an image layout, and the
 * position equal to that count builds a TermsView. The terms page forwards its accept toggle to a
 * listener registered through onSwitchTerms, typically from the constructor's initializer block.
 * Each page adds itself to the container and is returned as its own key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package pl.norratix.gminformix.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import pl.norratix.gminformix.view.intro.TermsView
import norratix.groups_only.R
import unnamed.IntroRepository
import unnamed.setImage

class IntroPagerAdapter(initializer: IntroPagerAdapter.() -> Unit) : PagerAdapter() {

    /**
     * Stays null until onSwitchTerms is called; until then, accept toggles on the terms page are
     * dropped.
     */
    private var switchTermsListener: ((status: Boolean) -> Unit)? = null

    // The initializer runs before the images are loaded
    init {
        initializer()
    }

    private val introImages = IntroRepository.instance.loadImages()
    /**
     * Index just past the last image, e.g. 3 images give positions 0-2 for images and 3 for terms.
     */
    private val regulationsPosition = introImages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
    }

    fun onSwitchTerms(f: (Boolean) -> Unit) {
        switchTermsListener = f
    }

    override fun getCount(): Int {
        // The extra page is the terms page at regulationsPosition.
        return introImages.size + 1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (position) {
            regulationsPosition -> instantiateTermsView(container)
            else -> instantiateInfoView(container, position)
        }
    }

    private fun instantiateInfoView(container: ViewGroup, position: Int): View {
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_intro, container, false)

        val introImg = view.findViewById<ImageView>(R.id.intro_img)
        // position is always below introImages.size here, because the one position equal to the
        // size goes to the terms page.
        introImg.setImage(introImages[position])

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    private fun instantiateTermsView(container: ViewGroup): View {
        val view = TermsView(container.context)
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The listener field is read when the toggle fires, so a listener set after this page was
        // created still receives changes.
        view.onAcceptChanged { switchTermsListener?.invoke(it) }
        return view
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are just the zero-based position as text.
        return "$position"
    }
}
