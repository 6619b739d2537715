/*
 * Fills the injectable fields of a GokLegendFragment from two providers kept since construction.
 * Either create or the constructor stores the providers, and each injectMembers call asks every
 * provider for a value and assigns it to the fragment. Nothing is cached between calls, so whether
 * the fragment gets a shared or a fresh object depends on the provider.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gok.data.DataRepository;
import dagger.MembersInjector;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gminformix.view.ViewDecorator;

public final class GokLegendFragment_MembersInjector implements MembersInjector<GokLegendFragment> {
  public final Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider;

  public final Provider<DataRepository> repositoryProvider;

  public GokLegendFragment_MembersInjector(Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider,
      Provider<DataRepository> repositoryProvider) {
    this.toolbarDecoratorProvider = toolbarDecoratorProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GokLegendFragment> create(
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider,
      Provider<DataRepository> repositoryProvider) {
    return new GokLegendFragment_MembersInjector(toolbarDecoratorProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(GokLegendFragment instance) {
    // A null fragment fails fast with an exception before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.toolbarDecorator = toolbarDecoratorProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
