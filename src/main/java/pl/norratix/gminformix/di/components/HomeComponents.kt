/*
 * Provides the components of the home flow. HomeComponent owns the home screen and, through its
 * inner TownComponent, each town page; they all share its Realm, one lazily loaded locations
 * result and one messages handler. The smaller components carry a TownIds, or a new-sender
 * request, into their screen's presenter. Those providers read the Realm from the fragment's
 * hostActivity when they run, and a null hostActivity makes them throw there.
 */
package pl.norratix.gminformix.di.components

import io.realm.Realm
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.navigation.AddSenderFragment
import pl.norratix.gminformix.navigation.AddSenderFragment_MembersInjector
import pl.norratix.gminformix.navigation.GroupsSelectionFragment
import pl.norratix.gminformix.navigation.GroupsSelectionFragment_MembersInjector
import pl.norratix.gminformix.navigation.HomeFragment
import pl.norratix.gminformix.navigation.HomeFragment_MembersInjector
import pl.norratix.gminformix.navigation.TownKey
import pl.norratix.gminformix.navigation.TownPageFragment
import pl.norratix.gminformix.navigation.TownPageFragment_MembersInjector
import pl.norratix.gminformix.navigation.NewSenderInfoFragment
import pl.norratix.gminformix.navigation.NewSenderInfoFragment_MembersInjector
import pl.norratix.gminformix.navigation.VoteForSenderFragment
import pl.norratix.gminformix.navigation.VoteForSenderFragment_MembersInjector
import pl.norratix.gminformix.navigation.hostActivity
import pl.norratix.gminformix.presenter.GroupsSelectionPresenter
import pl.norratix.gminformix.presenter.NewSenderInfoPresenter
import pl.norratix.gminformix.presenter.VoteForSenderPresenter
import pl.norratix.gminformix.presenter.HomePresenter
import pl.norratix.gminformix.presenter.TownPagePresenter
import pl.norratix.gminformix.traits.ChatMessagesProvider
import pl.norratix.gminformix.traits.ILocationProvider
import pl.norratix.gminformix.traits.IMessagesHandler
import pl.norratix.gminformix.utils.tracker.LogTracker
import pl.norratix.gminformix.view.adapter.LocationAdapter
import pl.norratix.gminformix.view.adapter.SendersAdapter
import pl.norratix.gminformix.view.adapter.VoteListAdapter
import unnamed.AddSenderPresenter
import unnamed.SenderRequest
import unnamed.HomeDataSource
import unnamed.SendersHandlerFactory

/**
 * The home screen's component, over the host activity's Realm: the user's locations (one live
 * result shared by the pager and the presenter) and, per town page, a town component.
 */
class HomeComponent(private val realm: Realm, private val api: Api) {
    /**
     * Loaded once, on first use, and handed both to the presenter and to the fragment's third
     * provider, so the presenter and the pager see the same result.
     */
    private val locations by lazy { ILocationProvider().getLocations(realm) }
    /**
     * One handler per HomeComponent, shared by the home presenter and every town page presenter.
     */
    private val messagesHandler by lazy { IMessagesHandler() }

    fun inject(fragment: HomeFragment) {
        // Each get builds a new presenter, adapter or data source, while locations and
        // messagesHandler stay shared.
        HomeFragment_MembersInjector.create(
            { HomePresenter(LogTracker(), realm, locations, ChatMessagesProvider(), messagesHandler) },
            { LocationAdapter() },
            { locations },
            { HomeDataSource() }
        ).injectMembers(fragment)
    }

    /**
     * Returns a new TownComponent on every call. Because it is inner, it reaches this component's
     * realm, api and messagesHandler.
     */
    fun createTownComponent(key: TownKey) = TownComponent(key)

    inner class TownComponent(private val key: TownKey) {
        fun inject(fragment: TownPageFragment) {
            // TownIds is built from the key's TERYT id first, then its town id. The senders
            // handler is taken from SendersHandlerFactory on each get.
            TownPageFragment_MembersInjector.create(
                { SendersAdapter() },
                { TownPagePresenter(TownIds(key.terytId, key.townId), realm, messagesHandler, SendersHandlerFactory.handler(), api) }
            ).injectMembers(fragment)
        }
    }
}

/** The sender list of the town chosen on home. */
class AddSenderComponent(private val town: TownIds, private val api: Api) {
    fun inject(fragment: AddSenderFragment) {
        AddSenderFragment_MembersInjector.create {
            // The host activity's Realm is read inside the provider, not when the component is
            // built.
            AddSenderPresenter(town, fragment.hostActivity!!.realm, api, SendersHandlerFactory.handler())
        }.injectMembers(fragment)
    }
}

/** Voting for the senders not yet active in the town chosen on home. */
class VoteForSenderComponent(private val town: TownIds) {
    fun inject(fragment: VoteForSenderFragment) {
        // Both providers build new objects on each get; the presenter reads the Realm of the
        // fragment's host activity.
        VoteForSenderFragment_MembersInjector.create(
            { VoteForSenderPresenter(town, fragment.hostActivity!!.realm) },
            { VoteListAdapter() }
        ).injectMembers(fragment)
    }
}

/** The groups of the chosen sender in the chosen town. */
class GroupsSelectionComponent(private val town: TownIds, private val senderId: String, private val api: Api) {
    fun inject(fragment: GroupsSelectionFragment) {
        GroupsSelectionFragment_MembersInjector.create {
            // The presenter is keyed by both the town and the sender id, over the host activity's
            // Realm.
            GroupsSelectionPresenter(town, senderId, fragment.hostActivity!!.realm, api)
        }.injectMembers(fragment)
    }
}

/** The notice of a new sender, for the sender and town the notice names. */
class NewSenderInfoComponent(private val request: SenderRequest, private val api: Api) {
    fun inject(fragment: NewSenderInfoFragment) {
        NewSenderInfoFragment_MembersInjector.create {
            NewSenderInfoPresenter(request, fragment.hostActivity!!.realm, api, SendersHandlerFactory.handler())
        }.injectMembers(fragment)
    }
}
