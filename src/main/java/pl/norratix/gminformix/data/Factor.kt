/*
 * A pollutant table: each constant ties a server id to its string resources and five rising
 * limits, and the companion maps ids back to constants.
 */
package pl.norratix.gminformix.data

import android.content.Context
import androidx.annotation.StringRes
import norratix.groups_only.R

/**
 * The pollutants a station measures, by the id the server gives them. [limits] are the upper
 * bounds (µg/m³) of the first five levels of LegendItem; a value above the last is very bad.
 */
enum class Factor(val id: Int, @StringRes private val nameRes: Int, @StringRes val descRes: Int, val limits: IntArray) {
    /**
     * For example, a PM10 value of 60 passes 20 and 50 but not 80, so it falls at the third bound.
     */
    PM10(1, R.string.factor_pm10, R.string.factor_pm10_desc, intArrayOf(20, 50, 80, 110, 150)),
    PM25(2, R.string.factor_pm25, R.string.factor_pm25_desc, intArrayOf(13, 35, 55, 75, 110)),
    O3(3, R.string.factor_o3, R.string.factor_o3_desc, intArrayOf(70, 120, 150, 180, 240)),
    NO2(4, R.string.factor_no2, R.string.factor_no2_desc, intArrayOf(40, 100, 150, 230, 400)),
    SO2(5, R.string.factor_so2, R.string.factor_so2_desc, intArrayOf(50, 100, 200, 350, 500)),
    CO(6, R.string.factor_co, R.string.factor_co_desc, intArrayOf(2500, 6500, 10500, 14500, 22500)),
    C6H6(7, R.string.factor_c6h6, R.string.factor_c6h6_desc, intArrayOf(6, 11, 16, 21, 51));

    /** The name with its sub- and superscripts, as HTML. */
    fun fullName(context: Context): String = context.getString(nameRes)

    companion object {
        // This throws NoSuchElementException for an unknown id, so check the id with isKnown
        // first.
        fun fromId(id: Int): Factor = values().first { it.id == id }

        fun isKnown(id: Int) = values().any { it.id == id }
    }
}
