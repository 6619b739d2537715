package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.HostDependency;

/**
 * Sets HostActivity.dependency from a single provider and keeps no other state.
 */
public final class HostActivity_MembersInjector implements MembersInjector<HostActivity> {
  public final Provider<HostDependency> dependencyProvider;

  public HostActivity_MembersInjector(Provider<HostDependency> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<HostActivity> create(Provider<HostDependency> dependencyProvider) {
    return new HostActivity_MembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(HostActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dependency = dependencyProvider.get();
  }
}
