/*
 * Maps each of six air-quality levels to a legend drawable and to label, colour and description
 * resources, ranked by an explicit order number.
 */
package pl.norratix.gminformix.data

import norratix.groups_only.R

enum class LegendItem(private val order: Int, val icon: Int, val labelRes: Int, val color: Int, var desc: Int) {
    VERY_GOOD(1, R.drawable.bardzo_dobry_legenda, R.string.very_good, R.color.aq_very_good, R.string.very_good_desc),
    GOOD(2, R.drawable.dobry_legenda, R.string.good, R.color.aq_good, R.string.good_desc),
    MODERATE(3, R.drawable.umiarkowany_legenda, R.string.moderate, R.color.aq_moderate, R.string.moderate_desc),
    SUFFICIENT(4, R.drawable.dostateczny_legenda, R.string.sufficient, R.color.aq_sufficient, R.string.sufficient_desc),
    BAD(5, R.drawable.zly_legedna, R.string.bad, R.color.aq_bad, R.string.bad_desc),
    VERY_BAD(6, R.drawable.bardzo_zly_legenda, R.string.very_bad, R.color.aq_very_bad, R.string.very_bad_desc);

    companion object {
        /**
         * Sorts by order on each access instead of relying on declaration order, so a new list is
         * built every time.
         */
        val all: List<LegendItem>
            get() = values().sortedBy { it.order }

        /** The item of a station's or a reading's level (1 .. 6); others fall to the nearest end. */
        fun forLevel(level: Int): LegendItem = all[(level - 1).coerceIn(0, all.size - 1)]
    }
}
