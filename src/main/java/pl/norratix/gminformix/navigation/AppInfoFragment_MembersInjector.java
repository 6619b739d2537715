/*
 * Implements member injection for AppInfoFragment with a single Provider of AppInfoPresenter. The
 * provider is kept unchanged from construction and queried whenever injectMembers fills the
 * fragment's presenter field.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.presenter.AppInfoPresenter;
import dagger.MembersInjector;

public final class AppInfoFragment_MembersInjector implements MembersInjector<AppInfoFragment> {
    public final Provider<AppInfoPresenter> presenterProvider;

    public AppInfoFragment_MembersInjector(Provider<AppInfoPresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<AppInfoFragment> create(Provider<AppInfoPresenter> provider) {
        return new AppInfoFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AppInfoFragment appInfoFragment) {
        if (appInfoFragment != null) {
            appInfoFragment.presenter = this.presenterProvider.get();
            return;
        }
        // Reached only for a null fragment.
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
