/*
 * Sets a TownConfirmationFragment's presenter field from the provider stored at construction,
 * asking it once per injectMembers call.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.presenter.TownConfirmationPresenter;
import dagger.MembersInjector;

public final class TownConfirmationFragment_MembersInjector implements MembersInjector<TownConfirmationFragment> {
  public final Provider<TownConfirmationPresenter> presenterProvider;

  public TownConfirmationFragment_MembersInjector(Provider<TownConfirmationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TownConfirmationFragment> create(
      Provider<TownConfirmationPresenter> presenterProvider) {
    return new TownConfirmationFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TownConfirmationFragment instance) {
    // A null fragment throws NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is obtained when the fragment is injected, not when this injector is created.
    instance.presenter = presenterProvider.get();
  }
}
