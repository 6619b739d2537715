/*
 * Fills the two injected fields of a GokMessageDetailsFragment from the providers given at
 * construction, so a fragment created by the framework still gets its dependencies. injectMembers
 * must run before the fragment reads repository or toolbarDecorator.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.view.ViewDecorator;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gok.data.DataRepository;

/**
 * Sets the repository and toolbarDecorator fields of a GokMessageDetailsFragment.
 */
public final class GokMessageDetailsFragment_MembersInjector implements MembersInjector<GokMessageDetailsFragment> {
  public final Provider<DataRepository> repositoryProvider;

  public final Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider;

  public GokMessageDetailsFragment_MembersInjector(Provider<DataRepository> repositoryProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.toolbarDecoratorProvider = toolbarDecoratorProvider;
  }

  /**
   * Does the same as the constructor, as a static factory.
   */
  public static MembersInjector<GokMessageDetailsFragment> create(Provider<DataRepository> repositoryProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    return new GokMessageDetailsFragment_MembersInjector(repositoryProvider, toolbarDecoratorProvider);
  }

  @Override
  public void injectMembers(GokMessageDetailsFragment instance) {
    // A null fragment throws NullPointerException before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers anew; whether that gives a shared or a new object depends on
    // their scope.
    instance.repository = repositoryProvider.get();
    instance.toolbarDecorator = toolbarDecoratorProvider.get();
  }
}
