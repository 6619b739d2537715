/*
 * Supplies a GokMainFragment with its five dependencies. The constructor or create keeps one
 * provider per dependency, and injectMembers pulls a value from each provider and writes it into
 * the matching field of the fragment. Fields are assigned in a fixed order, engine first and
 * tracker last. Each injectMembers call queries every provider again, so repeated injection can
 * hand the fragment new instances if a provider creates them.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gok.data.DataRepository;
import dagger.MembersInjector;
import unnamed.Mapper;
import pl.norratix.gok.GokSettings;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gminformix.utils.tracker.Tracker;
import pl.norratix.gminformix.view.ViewDecorator;

public final class GokMainFragment_MembersInjector implements MembersInjector<GokMainFragment> {
  public final Provider<DataRepository> engineProvider;

  public final Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider;

  public final Provider<Mapper> mapperProvider;

  public final Provider<GokSettings> settingsProvider;

  public final Provider<Tracker> trackerProvider;

  public GokMainFragment_MembersInjector(Provider<DataRepository> engineProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider,
      Provider<Mapper> mapperProvider, Provider<GokSettings> settingsProvider,
      Provider<Tracker> trackerProvider) {
    this.engineProvider = engineProvider;
    this.toolbarDecoratorProvider = toolbarDecoratorProvider;
    this.mapperProvider = mapperProvider;
    this.settingsProvider = settingsProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<GokMainFragment> create(
      Provider<DataRepository> engineProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider,
      Provider<Mapper> mapperProvider,
      Provider<GokSettings> settingsProvider,
      Provider<Tracker> trackerProvider) {
    return new GokMainFragment_MembersInjector(
        engineProvider, toolbarDecoratorProvider, mapperProvider, settingsProvider, trackerProvider);
  }

  @Override
  public void injectMembers(GokMainFragment instance) {
    // A null target throws before any provider is called, so no provider runs for a failed call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The DataRepository provider is named engineProvider here and fills the field named engine.
    instance.engine = engineProvider.get();
    instance.toolbarDecorator = toolbarDecoratorProvider.get();
    instance.mapper = mapperProvider.get();
    instance.settings = settingsProvider.get();
    instance.tracker = trackerProvider.get();
  }
}
