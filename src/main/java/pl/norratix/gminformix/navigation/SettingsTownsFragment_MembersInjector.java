/*
 * Fills a SettingsTownsFragment's presenter and adapter fields from two providers held since
 * construction. Each injectMembers call asks the presenter provider first, then the
 * LocationSettingsAdapter provider, one call apiece.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.view.adapter.LocationSettingsAdapter;

import unnamed.SettingsTownsPresenter;
import dagger.MembersInjector;

public final class SettingsTownsFragment_MembersInjector implements
    MembersInjector<SettingsTownsFragment> {
  public final Provider<SettingsTownsPresenter> presenterProvider;

  public final Provider<LocationSettingsAdapter> locationSettingsAdapterProvider;

  public SettingsTownsFragment_MembersInjector(
      Provider<SettingsTownsPresenter> presenterProvider,
      Provider<LocationSettingsAdapter> locationSettingsAdapterProvider) {
    this.presenterProvider = presenterProvider;
    this.locationSettingsAdapterProvider = locationSettingsAdapterProvider;
  }

  public static MembersInjector<SettingsTownsFragment> create(
      Provider<SettingsTownsPresenter> presenterProvider,
      Provider<LocationSettingsAdapter> locationSettingsAdapterProvider) {
    return new SettingsTownsFragment_MembersInjector(presenterProvider, locationSettingsAdapterProvider);
  }

  @Override
  public void injectMembers(SettingsTownsFragment instance) {
    // A null fragment throws NullPointerException before either provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    // If the presenter provider throws, this line is not reached and adapter keeps its earlier
    // value.
    instance.adapter = locationSettingsAdapterProvider.get();
  }
}
