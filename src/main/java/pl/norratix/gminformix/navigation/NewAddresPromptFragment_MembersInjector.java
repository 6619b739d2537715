package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.NewAddresPromptDependency;

/**
 * Sets NewAddresPromptFragment.dependency from a single provider and keeps no other state.
 */
public final class NewAddresPromptFragment_MembersInjector implements MembersInjector<NewAddresPromptFragment> {
  public final Provider<NewAddresPromptDependency> dependencyProvider;

  public NewAddresPromptFragment_MembersInjector(Provider<NewAddresPromptDependency> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<NewAddresPromptFragment> create(Provider<NewAddresPromptDependency> dependencyProvider) {
    return new NewAddresPromptFragment_MembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(NewAddresPromptFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dependency = dependencyProvider.get();
  }
}
