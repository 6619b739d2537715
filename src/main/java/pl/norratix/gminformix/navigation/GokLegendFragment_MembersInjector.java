package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gok.data.DataRepository;
import dagger.MembersInjector;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gminformix.view.ViewDecorator;

/**
 * Sets the toolbarDecorator and repository fields of a GokLegendFragment from the two providers.
 */
public final class GokLegendFragment_MembersInjector implements MembersInjector<GokLegendFragment> {
  public final Provider<ViewDecorator<ToolbarManager>> storeProvider;

  public final Provider<DataRepository> senderProvider;

  public GokLegendFragment_MembersInjector(Provider<ViewDecorator<ToolbarManager>> storeProvider,
      Provider<DataRepository> senderProvider) {
    this.storeProvider = storeProvider;
    this.senderProvider = senderProvider;
  }

  public static MembersInjector<GokLegendFragment> create(
      Provider<ViewDecorator<ToolbarManager>> storeProvider,
      Provider<DataRepository> senderProvider) {
    return new GokLegendFragment_MembersInjector(storeProvider, senderProvider);
  }

  @Override
  public void injectMembers(GokLegendFragment instance) {
    // A null target fails here before either provider is asked for a value, so nothing is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.toolbarDecorator = storeProvider.get();
    instance.repository = senderProvider.get();
  }
}
