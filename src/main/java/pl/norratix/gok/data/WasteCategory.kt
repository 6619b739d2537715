/*
 * Each constant pairs the server's type code with a colour resource. of scans the constants in
 * declaration order and compares codes exactly, so case matters ("Paper" gives null) and a null
 * code gives null.
 */
package pl.norratix.gok.data

import androidx.annotation.ColorRes
import norratix.groups_only.R

/**
 * The kinds of waste the operator collects, by the type code the server gives them, each with its
 * bin colour.
 */
enum class WasteCategory(val type: String, @ColorRes val colorRes: Int) {
    MIXED("mixed", R.color.waste_mixed),
    PAPER("paper", R.color.waste_paper),
    GLASS("glass", R.color.waste_glass),
    PLASTIC("plastic", R.color.waste_plastic),
    BIO("bio", R.color.waste_bio),
    OTHER("other", R.color.waste_other);

    companion object {
        /** Null for a type the app doesn't know. */
        fun of(type: String?): WasteCategory? = values().firstOrNull { it.type == type }
    }
}
