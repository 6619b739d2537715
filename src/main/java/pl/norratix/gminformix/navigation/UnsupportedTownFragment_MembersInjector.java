/*
 * Sets an UnsupportedTownFragment's presenter field from the provider passed to the constructor or
 * to create. Each injectMembers call calls get on the provider again, so whether fragments share a
 * presenter depends on the provider's scope.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.NotSupportedTownPresenter;

public final class UnsupportedTownFragment_MembersInjector implements MembersInjector<UnsupportedTownFragment> {

    public final Provider<NotSupportedTownPresenter> presenterProvider;

    public UnsupportedTownFragment_MembersInjector(
            Provider<NotSupportedTownPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<UnsupportedTownFragment> create(Provider<NotSupportedTownPresenter> presenterProvider) {
        return new UnsupportedTownFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(UnsupportedTownFragment instance) {
        // Rejects a null fragment with NullPointerException before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.presenter = presenterProvider.get();
    }
}
