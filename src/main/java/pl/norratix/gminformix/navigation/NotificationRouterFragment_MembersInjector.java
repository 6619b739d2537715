/*
 * Fills a NotificationRouterFragment's presenter field from a Dagger Provider. create wraps the
 * provider once, and injectMembers must run on a live fragment before the fragment reads
 * presenter; each call assigns whatever the provider returns at that moment.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.NotificationRouterPresenter;

public final class NotificationRouterFragment_MembersInjector implements MembersInjector<NotificationRouterFragment> {
  public final Provider<NotificationRouterPresenter> presenterProvider;

  public NotificationRouterFragment_MembersInjector(Provider<NotificationRouterPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NotificationRouterFragment> create(Provider<NotificationRouterPresenter> presenterProvider) {
    return new NotificationRouterFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NotificationRouterFragment instance) {
    // A null fragment receives nothing and raises NullPointerException.
    if (instance != null) {
      instance.presenter = this.presenterProvider.get();
      return;
    }
    throw new NullPointerException("Cannot inject members into a null reference");
  }
}
