/*
 * Sets a SettingsFragment's presenter field from the SettingsMainPresenter provider held since
 * construction; create is a static shortcut for the constructor.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.SettingsMainPresenter;
import dagger.MembersInjector;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  public final Provider<SettingsMainPresenter> presenterProvider;

  public SettingsFragment_MembersInjector(Provider<SettingsMainPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SettingsMainPresenter> presenterProvider) {
    return new SettingsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null fragment fails with NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked here and not at construction, so the presenter is obtained only when a
    // fragment is injected.
    instance.presenter = presenterProvider.get();
  }
}
