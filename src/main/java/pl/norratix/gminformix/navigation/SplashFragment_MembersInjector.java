/*
 * Sets a SplashFragment's presenter field from the SplashscreenPresenter provider kept since
 * construction; create only wraps the constructor.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.presenter.SplashscreenPresenter;
import dagger.MembersInjector;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
  public final Provider<SplashscreenPresenter> presenterProvider;

  public SplashFragment_MembersInjector(Provider<SplashscreenPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SplashFragment> create(Provider<SplashscreenPresenter> presenterProvider) {
    return new SplashFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SplashFragment instance) {
    // Rejects a null target with NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is fetched at injection time, not when the injector is built.
    instance.presenter = presenterProvider.get();
  }
}
