/*
 * Dagger's members-injection path for NewAddresPromptFragment. create wraps a provider of
 * NewAddressPromptPresenter. Each injectMembers call assigns the result of get() directly to the
 * fragment's presenter field, so that field must be visible to this package.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.NewAddressPromptPresenter;

/**
 * Sets NewAddresPromptFragment.presenter from a single provider and keeps no other state.
 */
public final class NewAddresPromptFragment_MembersInjector implements MembersInjector<NewAddresPromptFragment> {
  public final Provider<NewAddressPromptPresenter> presenterProvider;

  public NewAddresPromptFragment_MembersInjector(Provider<NewAddressPromptPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NewAddresPromptFragment> create(Provider<NewAddressPromptPresenter> presenterProvider) {
    return new NewAddresPromptFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NewAddresPromptFragment instance) {
    // A null fragment throws before the provider is asked for a presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
