/*
 * Shows one Factor as a page, with its HTML-styled name and description above a list of legend
 * entries. The layout is inflated at construction. Child views are found lazily and filled only on
 * attach, where the list gets a layout manager, dividers and a LegendFactorAdapter for the factor.
 */
package pl.norratix.gminformix.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norratix.gminformix.data.Factor

import norratix.groups_only.R

import unnamed.ListDividerDecoration

/**
 * The factor parameter has no default, so no constructor fits XML inflation and the view must be
 * built in code.
 */
@SuppressLint("ViewConstructor")
class FactorLegendPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val factor: Factor) : FrameLayout(context, attrs, defStyleAttr) {

    private val factorLabel: TextView by lazy {
        this.findViewById(R.id.factor_label) as TextView
    }
    private val factorDesc: TextView by lazy {
        this.findViewById(R.id.factor_desc) as TextView
    }
    private val legendList: RecyclerView by lazy {
        this.findViewById(R.id.legend_list) as RecyclerView
    }

    init {
        View.inflate(context, R.layout.page_factor_legend, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        legendList.layoutManager = LinearLayoutManager(context)
        legendList.addItemDecoration(ListDividerDecoration(context))
        legendList.adapter = LegendFactorAdapter(factor)
        // Makes the list scroll with its parent instead of on its own.
        legendList.isNestedScrollingEnabled = false


        factorLabel.text = Html.fromHtml(factor.fullName(context))
        factorDesc.text = Html.fromHtml(context.getString(factor.descRes))
    }
}
