/*
 * Assigns the presenter field of an AppInboxPageFragment from a stored Provider. create is a
 * static shorthand for the constructor, and injectMembers is the only method that reads the
 * provider.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.presenter.AppInboxPagePresenter;
import dagger.MembersInjector;

public final class AppInboxPageFragment_MembersInjector implements MembersInjector<AppInboxPageFragment> {
    public final Provider<AppInboxPagePresenter> presenterProvider;

    public AppInboxPageFragment_MembersInjector(Provider<AppInboxPagePresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<AppInboxPageFragment> create(Provider<AppInboxPagePresenter> provider) {
        return new AppInboxPageFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AppInboxPageFragment appInboxPageFragment) {
        // Each call calls get once, so injecting the same fragment twice replaces its presenter
        // with the provider's next result.
        if (appInboxPageFragment != null) {
            appInboxPageFragment.presenter = this.presenterProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
