/*
 * Sets a SettingsMessagesAndNotificationsFragment's presenter field from a provider held since
 * construction. The presenter is requested at injection time, not when this injector is built, and
 * create simply wraps the constructor.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.SettingsMessagesAndNotificationsPresenter;
import dagger.MembersInjector;

public final class SettingsMessagesAndNotificationsFragment_MembersInjector implements
    MembersInjector<SettingsMessagesAndNotificationsFragment> {
  public final Provider<SettingsMessagesAndNotificationsPresenter> presenterProvider;

  public SettingsMessagesAndNotificationsFragment_MembersInjector(
      Provider<SettingsMessagesAndNotificationsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsMessagesAndNotificationsFragment> create(
      Provider<SettingsMessagesAndNotificationsPresenter> presenterProvider) {
    return new SettingsMessagesAndNotificationsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsMessagesAndNotificationsFragment instance) {
    // Null targets are rejected with NullPointerException before the presenter is fetched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Repeated injection overwrites the field with the provider's next result.
    instance.presenter = presenterProvider.get();
  }
}
