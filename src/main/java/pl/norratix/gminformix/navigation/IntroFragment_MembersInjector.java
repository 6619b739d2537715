/*
 * Dagger's members-injection path for IntroFragment. create wraps the provider, and each
 * injectMembers call writes the provider's IntroPresenter into the fragment's presenter field, so
 * the field is only filled after injection.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.IntroPresenter;

/**
 * Sets IntroFragment.presenter from a single provider and keeps no other state.
 */
public final class IntroFragment_MembersInjector implements MembersInjector<IntroFragment> {
  public final Provider<IntroPresenter> presenterProvider;

  public IntroFragment_MembersInjector(Provider<IntroPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IntroFragment> create(Provider<IntroPresenter> presenterProvider) {
    return new IntroFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(IntroFragment instance) {
    // A null fragment throws here, before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
