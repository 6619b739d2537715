/*
 * Each allergen carries only the string resource for its displayed name. Renaming a constant
 * changes its name(), and reordering the constants changes their ordinals.
 */
package pl.norratix.gminformix.data.model

import androidx.annotation.StringRes
import norratix.groups_only.R

/**
 * The pollens and spores of the allergy forecasts, by the names the server gives them.
 */
enum class Allergen(@StringRes val nameRes: Int) {
    HAZEL(R.string.allergen_hazel),
    ALDER(R.string.allergen_alder),
    BIRCH(R.string.allergen_birch),
    POPLAR(R.string.allergen_poplar),
    OAK(R.string.allergen_oak),
    GRASS(R.string.allergen_grass),
    MUGWORT(R.string.allergen_mugwort),
    RAGWEED(R.string.allergen_ragweed),
    ALTERNARIA(R.string.allergen_alternaria),
    CLADOSPORIUM(R.string.allergen_cladosporium)
}
