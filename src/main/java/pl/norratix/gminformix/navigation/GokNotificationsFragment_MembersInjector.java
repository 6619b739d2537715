/*
 * Injects seven dependencies into a GokNotificationsFragment, among them a java.time.Clock and a
 * LocationArea. Providers are stored at construction, and injectMembers fetches one value from
 * each and assigns it to the matching field. create passes its arguments to the constructor in the
 * same order. Since the seven providers differ by their type argument, swapping two of them at a
 * call site fails to compile.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import java.time.Clock;
import pl.norratix.gok.data.DataRepository;
import pl.norratix.gok.data.LocationArea;
import dagger.MembersInjector;
import unnamed.Mapper;
import unnamed.Notifier;
import pl.norratix.gok.GokSettings;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gminformix.view.ViewDecorator;

public final class GokNotificationsFragment_MembersInjector implements MembersInjector<GokNotificationsFragment> {
  public final Provider<LocationArea> areaProvider;

  public final Provider<GokSettings> settingsProvider;

  public final Provider<Clock> clockProvider;

  public final Provider<DataRepository> engineProvider;

  public final Provider<Mapper> mapperProvider;

  public final Provider<Notifier> notifierProvider;

  public final Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider;

  public GokNotificationsFragment_MembersInjector(Provider<LocationArea> areaProvider,
      Provider<GokSettings> settingsProvider, Provider<Clock> clockProvider,
      Provider<DataRepository> engineProvider, Provider<Mapper> mapperProvider,
      Provider<Notifier> notifierProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    this.areaProvider = areaProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
    this.engineProvider = engineProvider;
    this.mapperProvider = mapperProvider;
    this.notifierProvider = notifierProvider;
    this.toolbarDecoratorProvider = toolbarDecoratorProvider;
  }

  public static MembersInjector<GokNotificationsFragment> create(
      Provider<LocationArea> areaProvider, Provider<GokSettings> settingsProvider,
      Provider<Clock> clockProvider, Provider<DataRepository> engineProvider,
      Provider<Mapper> mapperProvider, Provider<Notifier> notifierProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    return new GokNotificationsFragment_MembersInjector(areaProvider, settingsProvider, clockProvider, engineProvider, mapperProvider, notifierProvider, toolbarDecoratorProvider);
  }

  @Override
  public void injectMembers(GokNotificationsFragment instance) {
    // Throws on a null fragment before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Area and settings are fetched first and the toolbar decorator last. Each provider's get runs
    // once per injection, so a provider that creates objects yields new ones on every
    // injectMembers call.
    instance.area = areaProvider.get();
    instance.settings = settingsProvider.get();
    instance.clock = clockProvider.get();
    // As in the other injectors, the DataRepository goes into a field named engine.
    instance.engine = engineProvider.get();
    instance.mapper = mapperProvider.get();
    instance.notifier = notifierProvider.get();
    instance.toolbarDecorator = toolbarDecoratorProvider.get();
  }
}
