/*
 * Fills two fields of AppNotificationsFragment, adapter and presenter, from the Providers handed
 * to create. injectMembers sets the adapter first and the presenter second, calling get once on
 * each provider per call. Neither field is touched when the fragment is null.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.view.adapter.NotificationsAdapter;

import unnamed.AppNotificationsPresenter;
import dagger.MembersInjector;

public final class AppNotificationsFragment_MembersInjector implements MembersInjector<AppNotificationsFragment> {
    public final Provider<NotificationsAdapter> adapterProvider;
    public final Provider<AppNotificationsPresenter> presenterProvider;

    public AppNotificationsFragment_MembersInjector(Provider<NotificationsAdapter> adapterProvider, Provider<AppNotificationsPresenter> presenterProvider) {
        this.adapterProvider = adapterProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AppNotificationsFragment> create(Provider<NotificationsAdapter> adapterProvider, Provider<AppNotificationsPresenter> presenterProvider) {
        return new AppNotificationsFragment_MembersInjector(adapterProvider, presenterProvider);
    }

    @Override
    public void injectMembers(AppNotificationsFragment appNotificationsFragment) {
        if (appNotificationsFragment != null) {
            // This order follows the constructor's parameter order, adapter before presenter.
            appNotificationsFragment.adapter = this.adapterProvider.get();
            appNotificationsFragment.presenter = this.presenterProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
