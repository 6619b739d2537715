/*
 * initBefore must run before the component is built and initAfter after it; until initBefore runs,
 * reading either database configuration throws, since they are lateinit.
 */
package unnamed

import android.app.Application
import io.realm.Realm
import io.realm.RealmConfiguration
import norratix.groups_only.App
import pl.norratix.gminformix.data.db.AirQualityModule
import pl.norratix.gminformix.data.db.AllergyModule
import pl.norratix.gminformix.data.db.BaseModule

/**
 * What the application sets up around building its component: the settings and the database before,
 * the work scheduler's context after.
 */
object StartupHooks {
    // ---- the air quality and allergy readings' own databases, apart from the main one
    lateinit var airQualityConfiguration: RealmConfiguration
        private set
    lateinit var allergyConfiguration: RealmConfiguration
        private set

    fun initBefore(application: Application) {
        AppPreferences.init(application)
        App.init(application)
        // Realm.init comes before any RealmConfiguration is built, because building one needs it.
        Realm.init(application)
        // Any schema change wipes the database file instead of migrating it, for the default
        // database and both reading databases alike.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .modules(BaseModule())
                .deleteRealmIfMigrationNeeded()
                .build()
        )
        airQualityConfiguration = RealmConfiguration.Builder().name("air_quality.realm")
            .modules(AirQualityModule()).deleteRealmIfMigrationNeeded().build()
        allergyConfiguration = RealmConfiguration.Builder().name("allergy.realm")
            .modules(AllergyModule()).deleteRealmIfMigrationNeeded().build()
    }

    fun initAfter(application: Application) {
        // WorkScheduler reads this context for every call to WorkManager.
        WorkScheduler.getInstance().context = application
    }
}
