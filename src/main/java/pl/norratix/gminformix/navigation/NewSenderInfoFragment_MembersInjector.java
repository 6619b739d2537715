package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.NewSenderInfoDependency;

/**
 * Sets NewSenderInfoFragment.dependency from a single provider and keeps no other state.
 */
public final class NewSenderInfoFragment_MembersInjector implements MembersInjector<NewSenderInfoFragment> {
  public final Provider<NewSenderInfoDependency> dependencyProvider;

  public NewSenderInfoFragment_MembersInjector(Provider<NewSenderInfoDependency> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<NewSenderInfoFragment> create(Provider<NewSenderInfoDependency> dependencyProvider) {
    return new NewSenderInfoFragment_MembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(NewSenderInfoFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dependency = dependencyProvider.get();
  }
}
