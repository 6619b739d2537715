package pl.norratix.gminformix.di.components

import io.realm.Realm
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.navigation.HomeFragment
import pl.norratix.gminformix.navigation.HomeFragment_MembersInjector
import pl.norratix.gminformix.navigation.TownKey
import pl.norratix.gminformix.navigation.TownPageFragment
import pl.norratix.gminformix.navigation.TownPageFragment_MembersInjector
import pl.norratix.gminformix.presenter.HomePresenter
import pl.norratix.gminformix.presenter.TownPagePresenter
import pl.norratix.gminformix.traits.ChatMessagesProvider
import pl.norratix.gminformix.traits.ILocationProvider
import pl.norratix.gminformix.traits.IMessagesHandler
import pl.norratix.gminformix.utils.tracker.LogTracker
import pl.norratix.gminformix.view.adapter.LocationAdapter
import pl.norratix.gminformix.view.adapter.SendersAdapter
import unnamed.HomeDataSource
import unnamed.SendersHandlerFactory

/**
 * The home screen's component, over the host activity's Realm: the user's locations (one live
 * result shared by the pager and the presenter) and, per town page, a town component.
 */
class HomeComponent(private val realm: Realm, private val api: Api) {
    private val locations by lazy { ILocationProvider().getLocations(realm) }
    private val messagesHandler by lazy { IMessagesHandler() }

    fun inject(fragment: HomeFragment) {
        HomeFragment_MembersInjector.create(
            { HomePresenter(LogTracker(), realm, locations, ChatMessagesProvider(), messagesHandler) },
            { LocationAdapter() },
            { locations },
            { HomeDataSource() }
        ).injectMembers(fragment)
    }

    fun createTownComponent(key: TownKey) = TownComponent(key)

    inner class TownComponent(private val key: TownKey) {
        fun inject(fragment: TownPageFragment) {
            TownPageFragment_MembersInjector.create(
                { SendersAdapter() },
                { TownPagePresenter(TownIds(key.terytId, key.townId), realm, messagesHandler, SendersHandlerFactory.handler(), api) }
            ).injectMembers(fragment)
        }
    }
}
