/*
 * Sets a SingleMessageFragment's presenter field from the SingleMessagePresenter provider stored
 * at construction, with one provider call per injectMembers.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.SingleMessagePresenter;
import dagger.MembersInjector;

public final class SingleMessageFragment_MembersInjector implements MembersInjector<SingleMessageFragment> {
  public final Provider<SingleMessagePresenter> presenterProvider;

  public SingleMessageFragment_MembersInjector(Provider<SingleMessagePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SingleMessageFragment> create(
      Provider<SingleMessagePresenter> presenterProvider) {
    return new SingleMessageFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SingleMessageFragment instance) {
    // A null target is rejected before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injecting the same fragment again overwrites the field.
    instance.presenter = presenterProvider.get();
  }
}
