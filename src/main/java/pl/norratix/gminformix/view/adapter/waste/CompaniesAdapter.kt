/*
 * Binds the header and company rows of a HeaderedAdapter. A header row's view is a TextView that
 * gets the header text. A company row shows its name and address, linkified contact fields that
 * are hidden when empty, and a row of star images that shows and sets a rating. It also holds a
 * nested list built by CompaniesChildAdapter. Star taps repaint the stars and are passed, as the
 * item and a 1-based star count, to the callback set through starClick.
 */
package pl.norratix.gminformix.view.adapter.waste

import android.text.util.Linkify
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norratix.gminformix.view.adapter.HeaderedAdapter

import norratix.groups_only.R

import unnamed.CompaniesViewModel
import unnamed.CompanyItem
import unnamed.HeaderItem
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show

class CompaniesAdapter(viewModel: CompaniesViewModel, init: CompaniesAdapter.() -> Unit) :
    HeaderedAdapter(viewModel, R.layout.item_waste_provider_header, R.layout.item_waste_provider) {

    /**
     * Stays null until starClick runs, so star taps then only repaint the stars.
     */
    private var onStarClick: ((CompanyItem, Int) -> Unit)? = null

    /**
     * Runs the caller's lambda with this adapter as receiver, so starClick can be called inside
     * the constructor call.
     */
    init {
        init(this)
    }

    /**
     * One pool is shared by every nested collected-waste list, so their row views can be reused
     * across company rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * Paints the first rate children gold and the rest plain; with five stars and rate 3, indices
     * 0–2 get icon_gold_star and 3–4 get icon_star. Every child must be an ImageView or the cast
     * throws.
     */
    private fun selectWhile(container: ViewGroup, rate: Int) {
        for (i in 0..container.getChildCount() - 1) {
            val imageView: ImageView = container.getChildAt(i) as ImageView
            imageView.setImageResource(if (i < rate) R.drawable.icon_gold_star else R.drawable.icon_star)
        }
    }

    override fun bind(item: Any, holder: RecyclerView.ViewHolder) {
        when (item) {
            is HeaderItem -> (holder.itemView as TextView).text = item.text
            is CompanyItem -> {
                with(holder.itemView) {
                    findViewById<TextView>(R.id.name).text = item.name
                    findViewById<TextView>(R.id.address).text = item.address

                    val phone = findViewById<TextView>(R.id.phone_number)
                    // Visibility is set on each bind because a recycled view may still carry the
                    // previous item's state.
                    if (item.phone.isNotEmpty()) phone.show() else phone.hide()
                    phone.text = item.phone
                    Linkify.addLinks(phone, Linkify.PHONE_NUMBERS)

                    val email = findViewById<TextView>(R.id.email)
                    if (item.email.isNotEmpty()) email.show() else email.hide()
                    email.text = item.email
                    Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES)

                    val url = findViewById<TextView>(R.id.url)
                    if (item.url.isNotEmpty()) url.show() else url.hide()
                    url.text = item.url
                    Linkify.addLinks(url, Linkify.WEB_URLS)

                    val stars = findViewById<ViewGroup>(R.id.stars_container)
                    // Each listener captures its own index, so tapping the third star (i = 2)
                    // paints three stars and reports 3 to the callback.
                    for (i in 0..stars.childCount - 1) {
                        stars.getChildAt(i).also {
                            it.setOnClickListener {
                                selectWhile(stars, i + 1)
                                onStarClick?.let { click -> click(item, i + 1) }
                            }
                        }
                    }
                    // A null rating shows every star plain.
                    selectWhile(stars, item.rating ?: 0)

                    // A new layout manager and child adapter are attached on every bind, and a
                    // prefetch count of 4 lets nested rows be prepared ahead.
                    holder.itemView.findViewById<RecyclerView>(R.id.collected_waste_rv).let { rv ->
                        val layoutManager = LinearLayoutManager(rv.context)
                        layoutManager.initialPrefetchItemCount = 4
                        rv.layoutManager = layoutManager
                        rv.adapter = CompaniesChildAdapter(item)
                        rv.setRecycledViewPool(viewPool)
                    }

                }
            }
            else -> throw RuntimeException("Unknown data type ${item.javaClass.simpleName}")
        }.let {}
    }

    /**
     * Replaces any earlier callback, and rows that are already bound use the new one too, because
     * their listeners read the field at click time.
     */
    fun starClick(func: (CompanyItem, Int) -> Unit) {
        onStarClick = func
    }

}
