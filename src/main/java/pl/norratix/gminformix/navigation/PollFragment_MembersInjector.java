/*
 * Assigns a PollPresenter from a Dagger Provider to a PollFragment's presenter field. create
 * builds the injector around one provider, and each injectMembers call fetches from it again; a
 * null fragment raises NullPointerException instead of being skipped.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.PollPresenter;

public final class PollFragment_MembersInjector implements MembersInjector<PollFragment> {
  public final Provider<PollPresenter> presenterProvider;

  public PollFragment_MembersInjector(Provider<PollPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PollFragment> create(Provider<PollPresenter> presenterProvider) {
    return new PollFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PollFragment instance) {
    if (instance != null) {
      instance.presenter = this.presenterProvider.get();
      return;
    }
    throw new NullPointerException("Cannot inject members into a null reference");
  }
}
