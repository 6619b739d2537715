/*
 * Dagger's members-injection path for HostActivity. The component obtains this object through
 * create and later calls injectMembers on the running activity. After that call, addressUpdater
 * holds whatever the provider returned for it.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.utils.AddressUpdater;

/**
 * Sets HostActivity.addressUpdater from a single provider and keeps no other state.
 */
public final class HostActivity_MembersInjector implements MembersInjector<HostActivity> {
  public final Provider<AddressUpdater> addressUpdaterProvider;

  public HostActivity_MembersInjector(Provider<AddressUpdater> addressUpdaterProvider) {
    this.addressUpdaterProvider = addressUpdaterProvider;
  }

  public static MembersInjector<HostActivity> create(Provider<AddressUpdater> addressUpdaterProvider) {
    return new HostActivity_MembersInjector(addressUpdaterProvider);
  }

  @Override
  public void injectMembers(HostActivity instance) {
    // A null activity throws here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.addressUpdater = addressUpdaterProvider.get();
  }
}
