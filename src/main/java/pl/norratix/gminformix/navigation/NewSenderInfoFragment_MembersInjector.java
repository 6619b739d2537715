/*
 * Dagger's members-injection path for NewSenderInfoFragment. create wraps a provider of
 * NewSenderInfoPresenter. Each injectMembers call assigns the result of get() directly to the
 * fragment's presenter field, so that field must be visible to this package.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.NewSenderInfoPresenter;

/**
 * Sets NewSenderInfoFragment.presenter from a single provider and keeps no other state.
 */
public final class NewSenderInfoFragment_MembersInjector implements MembersInjector<NewSenderInfoFragment> {
  public final Provider<NewSenderInfoPresenter> presenterProvider;

  public NewSenderInfoFragment_MembersInjector(Provider<NewSenderInfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NewSenderInfoFragment> create(Provider<NewSenderInfoPresenter> presenterProvider) {
    return new NewSenderInfoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NewSenderInfoFragment instance) {
    // A null fragment throws before the provider is asked for a presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
