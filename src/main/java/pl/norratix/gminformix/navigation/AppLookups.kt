package pl.norratix.gminformix.navigation

import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.di.ComponentManager

/**
 * The screens reach the app's component manager through the application they run in.
 */
val AndroidApplication.componentManager: ComponentManager?
    get() = AndroidApplication.componentManager
