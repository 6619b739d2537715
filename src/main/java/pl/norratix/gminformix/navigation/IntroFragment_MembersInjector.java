package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.IntroDependency;

/**
 * Sets IntroFragment.dependency from a single provider and keeps no other state.
 */
public final class IntroFragment_MembersInjector implements MembersInjector<IntroFragment> {
  public final Provider<IntroDependency> dependencyProvider;

  public IntroFragment_MembersInjector(Provider<IntroDependency> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<IntroFragment> create(Provider<IntroDependency> dependencyProvider) {
    return new IntroFragment_MembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(IntroFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dependency = dependencyProvider.get();
  }
}
