/*
 * Fills the three injected fields of a GokTimetableFragment from providers given at construction.
 * create is the factory that builds the injector. Each injectMembers call pulls one fresh value
 * from every provider and writes it straight into the fragment's fields, so those fields must be
 * visible from this package. Whether two fragments share a repository therefore depends on how the
 * providers are scoped.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.view.ViewDecorator;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gok.data.DataRepository;
import pl.norratix.gok.data.LocationArea;

/**
 * Sets the repository, locationArea and toolbarDecorator fields of a GokTimetableFragment.
 */
public final class GokTimetableFragment_MembersInjector implements MembersInjector<GokTimetableFragment> {
  public final Provider<DataRepository> repositoryProvider;

  public final Provider<LocationArea> locationAreaProvider;

  public final Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider;

  public GokTimetableFragment_MembersInjector(Provider<DataRepository> repositoryProvider,
      Provider<LocationArea> locationAreaProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.locationAreaProvider = locationAreaProvider;
    this.toolbarDecoratorProvider = toolbarDecoratorProvider;
  }

  public static MembersInjector<GokTimetableFragment> create(
      Provider<DataRepository> repositoryProvider, Provider<LocationArea> locationAreaProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    return new GokTimetableFragment_MembersInjector(repositoryProvider, locationAreaProvider, toolbarDecoratorProvider);
  }

  @Override
  public void injectMembers(GokTimetableFragment instance) {
    // Rejects a null fragment up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The gets run in field order, so a provider that throws leaves the fields after it unset.
    instance.repository = repositoryProvider.get();
    instance.locationArea = locationAreaProvider.get();
    instance.toolbarDecorator = toolbarDecoratorProvider.get();
  }
}
