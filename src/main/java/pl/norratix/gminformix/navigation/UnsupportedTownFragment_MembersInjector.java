package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.MembersInjector;
import unnamed.UnsupportedTownPresenter;

/**
 * Sets the presenter of an existing UnsupportedTownFragment. It throws on a null fragment before
 * asking the provider for anything.
 */
public final class UnsupportedTownFragment_MembersInjector implements MembersInjector<UnsupportedTownFragment> {

    public final Provider<UnsupportedTownPresenter> presenterProvider;

    public UnsupportedTownFragment_MembersInjector(
            Provider<UnsupportedTownPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<UnsupportedTownFragment> create(Provider<UnsupportedTownPresenter> presenterProvider) {
        return new UnsupportedTownFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(UnsupportedTownFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.presenter = presenterProvider.get();
    }
}
