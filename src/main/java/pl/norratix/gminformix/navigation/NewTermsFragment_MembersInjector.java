package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.NewTermsDependency;

/**
 * Sets NewTermsFragment.dependency from a single provider and keeps no other state.
 */
public final class NewTermsFragment_MembersInjector implements MembersInjector<NewTermsFragment> {
  public final Provider<NewTermsDependency> dependencyProvider;

  public NewTermsFragment_MembersInjector(Provider<NewTermsDependency> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<NewTermsFragment> create(Provider<NewTermsDependency> dependencyProvider) {
    return new NewTermsFragment_MembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(NewTermsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dependency = dependencyProvider.get();
  }
}
