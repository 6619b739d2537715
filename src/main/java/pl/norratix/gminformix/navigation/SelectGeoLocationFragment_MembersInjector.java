/*
 * Sets a SelectGeoLocationFragment's toolbarDecorator, a ViewDecorator over ToolbarManager, from a
 * Dagger Provider. create wraps the provider; each injectMembers call takes a value from it and
 * assigns it, and a null fragment raises NullPointerException.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gminformix.view.ViewDecorator;

public final class SelectGeoLocationFragment_MembersInjector implements MembersInjector<SelectGeoLocationFragment> {
  public final Provider<ViewDecorator<ToolbarManager>> provider;

  public SelectGeoLocationFragment_MembersInjector(Provider<ViewDecorator<ToolbarManager>> provider) {
    this.provider = provider;
  }

  public static MembersInjector<SelectGeoLocationFragment> create(Provider<ViewDecorator<ToolbarManager>> provider) {
    return new SelectGeoLocationFragment_MembersInjector(provider);
  }

  @Override
  public void injectMembers(SelectGeoLocationFragment instance) {
    if (instance != null) {
      instance.toolbarDecorator = this.provider.get();
      return;
    }
    throw new NullPointerException("Cannot inject members into a null reference");
  }
}
