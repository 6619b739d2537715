/*
 * Sets a TownSearchFragment's presenter field from the provider given to the constructor or to
 * create, calling get on that provider on every injectMembers call.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.TownSearchPresenter;

public final class TownSearchFragment_MembersInjector implements MembersInjector<TownSearchFragment> {

    public final Provider<TownSearchPresenter> presenterProvider;

    public TownSearchFragment_MembersInjector(
            Provider<TownSearchPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TownSearchFragment> create(Provider<TownSearchPresenter> presenterProvider) {
        return new TownSearchFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(TownSearchFragment instance) {
        // A null fragment throws NullPointerException before the provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.presenter = presenterProvider.get();
    }
}
