/*
 * Sets a SenderSettingsPageFragment's presenter field from the provider stored at construction,
 * with one provider call per injectMembers invocation.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.SenderSettingsPagePresenter;
import dagger.MembersInjector;

public final class SenderSettingsPageFragment_MembersInjector implements MembersInjector<SenderSettingsPageFragment> {
  public final Provider<SenderSettingsPagePresenter> presenterProvider;

  public SenderSettingsPageFragment_MembersInjector(Provider<SenderSettingsPagePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SenderSettingsPageFragment> create(
      Provider<SenderSettingsPagePresenter> presenterProvider) {
    return new SenderSettingsPageFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SenderSettingsPageFragment instance) {
    // A null target throws NullPointerException instead of reaching the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calling injectMembers again replaces the field with whatever the provider returns next.
    instance.presenter = presenterProvider.get();
  }
}
