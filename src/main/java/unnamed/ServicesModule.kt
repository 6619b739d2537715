/*
 * Tells Dagger to build a new StartupTask each time one is requested, around a
 * RegularUserDataRefresher over the injected Api.
 */
package unnamed

import dagger.Module
import dagger.Provides
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.initializer.datarefresher.RegularUserDataRefresher

/**
 * What the running app starts besides its screens.
 */
@Module
class ServicesModule {
    @Provides
    fun provideStartupTask(api: Api) = StartupTask(RegularUserDataRefresher(api))
}
