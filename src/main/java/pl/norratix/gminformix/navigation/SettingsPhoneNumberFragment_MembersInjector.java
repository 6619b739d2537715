/*
 * Sets a SettingsPhoneNumberFragment's presenter field from the provider stored at construction;
 * each injectMembers call asks the provider once.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.presenter.SettingsPhoneNumberPresenter;
import dagger.MembersInjector;

public final class SettingsPhoneNumberFragment_MembersInjector implements
    MembersInjector<SettingsPhoneNumberFragment> {
  public final Provider<SettingsPhoneNumberPresenter> presenterProvider;

  public SettingsPhoneNumberFragment_MembersInjector(
      Provider<SettingsPhoneNumberPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsPhoneNumberFragment> create(
      Provider<SettingsPhoneNumberPresenter> presenterProvider) {
    return new SettingsPhoneNumberFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsPhoneNumberFragment instance) {
    // Checking for null first keeps the provider from being called when there is no target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Any exception from the provider propagates and leaves the field unchanged.
    instance.presenter = presenterProvider.get();
  }
}
