/*
 * Gives AppInboxFragment its presenter and a list of RealmLocation values, each taken from its own
 * Provider during injectMembers. The constructor and create take the providers in the order
 * presenter, locations. injectMembers fetches them in that same order, once each per call.
 */
package pl.norratix.gminformix.navigation;

import java.util.List;

import javax.inject.Provider;

import pl.norratix.gminformix.data.model.RealmLocation;

import unnamed.AppInboxPresenter;
import dagger.MembersInjector;

public final class AppInboxFragment_MembersInjector implements MembersInjector<AppInboxFragment> {
    public final Provider<AppInboxPresenter> presenterProvider;
    public final Provider<List<RealmLocation>> locationsProvider;

    public AppInboxFragment_MembersInjector(Provider<AppInboxPresenter> presenterProvider, Provider<List<RealmLocation>> locationsProvider) {
        this.presenterProvider = presenterProvider;
        this.locationsProvider = locationsProvider;
    }

    public static MembersInjector<AppInboxFragment> create(Provider<AppInboxPresenter> presenterProvider, Provider<List<RealmLocation>> locationsProvider) {
        return new AppInboxFragment_MembersInjector(presenterProvider, locationsProvider);
    }

    @Override
    public void injectMembers(AppInboxFragment appInboxFragment) {
        if (appInboxFragment != null) {
            appInboxFragment.presenter = this.presenterProvider.get();
            // The list is assigned exactly as the provider returns it. This class neither copies
            // nor filters it.
            appInboxFragment.locations = this.locationsProvider.get();
            return;
        }
        // A null fragment throws before either provider is asked for a value.
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
