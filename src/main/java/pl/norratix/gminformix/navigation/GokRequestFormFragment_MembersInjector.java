/*
 * Takes a provider for each of the fragment's two injected fields and, on injectMembers, assigns
 * whatever they give. This lets a fragment created by the framework still receive its
 * dependencies. It must run before onCreate goes on to read repository.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.view.ViewDecorator;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gok.data.DataRepository;

/**
 * Sets the repository and toolbarDecorator fields of a GokRequestFormFragment.
 */
public final class GokRequestFormFragment_MembersInjector implements MembersInjector<GokRequestFormFragment> {
  public final Provider<DataRepository> repositoryProvider;

  public final Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider;

  public GokRequestFormFragment_MembersInjector(Provider<DataRepository> repositoryProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.toolbarDecoratorProvider = toolbarDecoratorProvider;
  }

  public static MembersInjector<GokRequestFormFragment> create(Provider<DataRepository> repositoryProvider,
      Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
    // Does the same as the constructor, as a static factory.
    return new GokRequestFormFragment_MembersInjector(repositoryProvider, toolbarDecoratorProvider);
  }

  @Override
  public void injectMembers(GokRequestFormFragment instance) {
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
