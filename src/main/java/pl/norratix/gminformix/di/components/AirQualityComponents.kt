package pl.norratix.gminformix.di.components

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.di.DaggerAppComponent
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.navigation.AirQualityMainFragment
import pl.norratix.gminformix.navigation.AirQualityMainFragment_MembersInjector
import pl.norratix.gminformix.navigation.AllergyMainFragment
import pl.norratix.gminformix.navigation.AllergyMainFragment_MembersInjector
import unnamed.AirQualityMainPresenter
import unnamed.AllergyMainPresenter
import unnamed.StartupHooks

/** The stations of the air-quality sender chosen on home, in the town chosen there. */
class AirQualityComponent(private val town: TownIds, private val sender: RealmSender, private val app: DaggerAppComponent) {
    fun inject(fragment: AirQualityMainFragment) {
        AirQualityMainFragment_MembersInjector.create(
            { AirQualityMainPresenter(town, sender.senderId ?: "", app.api(), StartupHooks.airQualityConfiguration,
                app.stationSelection(), app.context()) },
            { sender }
        ).injectMembers(fragment)
    }
}

/** The forecast of the allergy sender chosen on home, for the town chosen there. */
class AllergyComponent(private val town: TownIds, private val sender: RealmSender, private val app: DaggerAppComponent) {
    fun inject(fragment: AllergyMainFragment) {
        AllergyMainFragment_MembersInjector.create {
            AllergyMainPresenter(town, sender.senderId ?: "", app.api(), StartupHooks.allergyConfiguration)
        }.injectMembers(fragment)
    }
}
