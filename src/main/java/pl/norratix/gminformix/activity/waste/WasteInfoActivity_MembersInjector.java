/*
 * A Dagger members injector that fills WasteInfoActivity.repository from its provider, asking the
 * provider again on each injectMembers call.
 */
package pl.norratix.gminformix.activity.waste;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gok.data.DataRepository;

/**
 * Sets the repository field of a WasteInfoActivity.
 */
public final class WasteInfoActivity_MembersInjector implements MembersInjector<WasteInfoActivity> {
  public final Provider<DataRepository> repositoryProvider;

  public WasteInfoActivity_MembersInjector(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<WasteInfoActivity> create(Provider<DataRepository> repositoryProvider) {
    return new WasteInfoActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(WasteInfoActivity instance) {
    if (instance == null) {
      // A null instance fails here, before the provider is asked.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field cannot be private, because this class assigns it directly.
    instance.repository = repositoryProvider.get();
  }
}
