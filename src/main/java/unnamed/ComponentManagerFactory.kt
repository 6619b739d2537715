/*
 * Gathers the app, network, data and services modules into a Dagger component builder, and wraps
 * the built component in a ComponentManager. Each setter returns the same Builder, so calls can be
 * chained before build.
 */
package unnamed

import pl.norratix.gminformix.di.ComponentManager
import pl.norratix.gminformix.di.DaggerAppComponent

/**
 * Builds a ComponentManager over a new application component from the given modules.
 */
object ComponentManagerFactory {
    fun builder() = Builder()

    class Builder {
        private val component = DaggerAppComponent.builder()

        fun appModule(module: AppModule) = apply { component.appModule(module) }
        fun networkModule(module: NetworkModule) = apply { component.networkModule(module) }
        fun dataModule(module: DataModule) = apply { component.dataModule(module) }
        fun servicesModule(module: ServicesModule) = apply { component.servicesModule(module) }

        fun build() = ComponentManager(component.build())
    }
}
