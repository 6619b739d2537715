/*
 * Shows one pollutant reading as a coloured ring gauge with name, value and unit labels inflated
 * from factor_view. Each setter pushes its value straight into its child view, and running this
 * view starts the ring's fill animation.
 */
package pl.norratix.gminformix.view.components

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import norratix.groups_only.R

/**
 * Skala wskaznika zanieczyszczen.
 */
class FactorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
   : FrameLayout(context, attrs, defStyleAttr), Runnable {

    var value: Float = 0f
        set(value) {
            field = value
            // The value gets two decimals in the default locale, so 12.345 shows as 12.35 with a
            // dot or a comma.
            valueLabel.text = String.format("%.2f", value)
        }

    var color: Int = 0
        set(color) {
            field = color
            circle.strokeColor = color
        }

    var factorName: String = ""
        set(factor) {
            field = factor
            nameLabel.text = Html.fromHtml(factor)
        }

    /**
     * The initializer sets the field without calling the setter, so the unit label keeps the
     * layout's text until unit is assigned.
     */
    var unit: String = context.getString(R.string.aq_unit)
        set(newUnit) {
            field = newUnit
            unitLabel.text = Html.fromHtml(newUnit)
        }


    private val nameLabel  by lazy { findViewById<TextView>(R.id.name_label) }
    private val valueLabel by lazy { findViewById<TextView>(R.id.value_label) }
    private val unitLabel  by lazy { findViewById<TextView>(R.id.unit_label) }
    private val circle     by lazy { findViewById<CircleView>(R.id.circle) }


    init {
        inflate(context, R.layout.factor_view, this)
    }

    override fun run() {
        circle.run()
    }
}
