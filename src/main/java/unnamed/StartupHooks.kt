package unnamed

import android.app.Application
import io.realm.Realm
import io.realm.RealmConfiguration
import norratix.groups_only.App
import pl.norratix.gminformix.data.db.BaseModule

/**
 * What the application sets up around building its component: the settings and the database before,
 * the work scheduler's context after.
 */
object StartupHooks {
    fun initBefore(application: Application) {
        AppPreferences.init(application)
        App.init(application)
        Realm.init(application)
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .modules(BaseModule())
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }

    fun initAfter(application: Application) {
        WorkScheduler.getInstance().context = application
    }
}
