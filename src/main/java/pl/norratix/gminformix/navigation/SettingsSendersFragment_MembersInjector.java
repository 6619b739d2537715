/*
 * Sets a SettingsSendersFragment's presenter field from a provider kept since construction, asking
 * the provider once per injectMembers call.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.SettingsSendersPresenter;
import dagger.MembersInjector;

public final class SettingsSendersFragment_MembersInjector implements
    MembersInjector<SettingsSendersFragment> {
  public final Provider<SettingsSendersPresenter> presenterProvider;

  public SettingsSendersFragment_MembersInjector(
      Provider<SettingsSendersPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsSendersFragment> create(
      Provider<SettingsSendersPresenter> presenterProvider) {
    return new SettingsSendersFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsSendersFragment instance) {
    // A null target is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether repeated calls share one presenter depends on how the provider is bound.
    instance.presenter = presenterProvider.get();
  }
}
