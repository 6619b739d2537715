/*
 * Builds the dependency-injection component manager at startup between the StartupHooks before and
 * after calls. It then initializes the work scheduler, runs the component's startup task, enqueues
 * two background workers and initializes Mapbox. The manager is kept in a companion field so any
 * code can reach the component through appComponent.
 */
package pl.norratix.gminformix

import androidx.multidex.MultiDexApplication
import com.mapbox.mapboxsdk.Mapbox
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.worker.SetupNotificationSoundWorker
import pl.norratix.gminformix.worker.gok.GokAlarmRemover
import pl.norratix.gminformix.di.components.ApplicationComponent as AppComponent
import unnamed.AppModule
import pl.norratix.gminformix.di.ComponentManager
import unnamed.ComponentManagerFactory
import unnamed.DataModule
import unnamed.NetworkModule
import unnamed.ServicesModule
import unnamed.StartupHooks
import unnamed.WorkRequest
import unnamed.WorkScheduler

class AndroidApplication : MultiDexApplication(), AnkoLogger {

    companion object {
        /**
         * Stays null until initApplicationComponent runs in onCreate, so appComponent and
         * component both yield null before then.
         */
        var componentManager: ComponentManager? = null
        val appComponent: AppComponent?
            get() = componentManager?.component()
        val registeredKeys = mutableSetOf<String>()

        // Used by write-only properties that expose no getter
        fun noGetter(): Nothing = throw AnkoException("Property does not have a getter")
    }

    val component: AppComponent?
        get() = componentManager?.component()

    private fun initApplicationComponent() {
        componentManager = ComponentManagerFactory.builder()
                .appModule(AppModule(applicationContext))
                .networkModule(NetworkModule())
                .dataModule(DataModule())
                .servicesModule(ServicesModule())
                .build()
    }

    override fun onCreate() {
        super.onCreate()

        // Order matters here: initBefore runs before the component exists, and initAfter runs only
        // once componentManager has been set.
        with(StartupHooks) {
            initBefore(this@AndroidApplication)
            initApplicationComponent()
            initAfter(this@AndroidApplication)
        }

        // The scheduler is initialized before the enqueue chain below submits work to it.
        WorkScheduler.getInstance().initialize()

        componentManager?.startupTask()?.execute()

        // Each enqueue returns a value on which the next enqueue and finally start are called, and
        // both requests are built with nothing but their worker class.
        WorkScheduler.getInstance().enqueue(
            WorkRequest.Builder(SetupNotificationSoundWorker::class.java).build()
        ).enqueue(
            WorkRequest.Builder(GokAlarmRemover::class.java).build()
        ).start()

        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN")
    }
}
