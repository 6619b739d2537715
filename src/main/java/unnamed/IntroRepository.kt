/*
 * Gives the three intro drawable ids through one shared instance, in page order.
 */
package unnamed

import norratix.groups_only.R

/**
 * The pictures of the intro pages, in order.
 */
class IntroRepository {
    companion object {
        val instance = IntroRepository()
    }

    fun loadImages(): List<Int> = listOf(R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3)
}
