/*
 * Sets the presenter field of an existing GroupsSelectionFragment from the provider given at
 * construction, with create as the factory. Each injectMembers call first refuses a null fragment
 * with a NullPointerException and then asks the provider for a value again.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.GroupsSelectionPresenter;

/**
 * Sets the presenter of an existing GroupsSelectionFragment from its provider.
 */
public final class GroupsSelectionFragment_MembersInjector implements MembersInjector<GroupsSelectionFragment> {
  public final Provider<GroupsSelectionPresenter> presenterProvider;

  public GroupsSelectionFragment_MembersInjector(Provider<GroupsSelectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GroupsSelectionFragment> create(Provider<GroupsSelectionPresenter> presenterProvider) {
    return new GroupsSelectionFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GroupsSelectionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the field directly, so presenter must stay visible from this package.
    instance.presenter = presenterProvider.get();
  }
}
