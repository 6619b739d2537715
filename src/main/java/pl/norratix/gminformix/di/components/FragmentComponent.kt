package pl.norratix.gminformix.di.components

import pl.norratix.gminformix.navigation.IntroFragment

/**
 * Injects the screens that need only application-wide things, each with its own presenter.
 */
interface FragmentComponent {
    fun inject(fragment: IntroFragment)
}
