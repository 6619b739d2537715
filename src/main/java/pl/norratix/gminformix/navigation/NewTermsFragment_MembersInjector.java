/*
 * Dagger's members-injection path for NewTermsFragment. create wraps the provider, and each
 * injectMembers call assigns the provider's NewTermsPresenter directly to the fragment's presenter
 * field.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.NewTermsPresenter;

/**
 * Sets NewTermsFragment.presenter from a single provider and keeps no other state.
 */
public final class NewTermsFragment_MembersInjector implements MembersInjector<NewTermsFragment> {
  public final Provider<NewTermsPresenter> presenterProvider;

  public NewTermsFragment_MembersInjector(Provider<NewTermsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NewTermsFragment> create(Provider<NewTermsPresenter> presenterProvider) {
    return new NewTermsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NewTermsFragment instance) {
    // A null fragment throws here, so the provider is never asked for a presenter on that call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
