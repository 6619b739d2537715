/*
 * Fills the injected fields of an already built HomeFragment from four javax.inject providers. The
 * constructor or create stores the providers once. Each later injectMembers call asks every
 * provider for a value and writes the presenter, adapter, location list and data source straight
 * into the fragment's fields, so those fields must be visible to this package. Whether repeated
 * calls share objects depends on how each provider is scoped, not on this class.
 */
package pl.norratix.gminformix.navigation;

import java.util.List;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.presenter.HomePresenter;
import pl.norratix.gminformix.view.adapter.LocationAdapter;

import unnamed.HomeDataSource;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  public final Provider<HomePresenter> homePresenterProvider;

  public final Provider<LocationAdapter> locationAdapterProvider;

  public final Provider<List<RealmLocation>> locationsProvider;

  public final Provider<HomeDataSource> dataSourceProvider;

  public HomeFragment_MembersInjector(Provider<HomePresenter> homePresenterProvider,
      Provider<LocationAdapter> locationAdapterProvider,
      Provider<List<RealmLocation>> locationsProvider, Provider<HomeDataSource> dataSourceProvider) {
    this.homePresenterProvider = homePresenterProvider;
    this.locationAdapterProvider = locationAdapterProvider;
    this.locationsProvider = locationsProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<HomePresenter> homePresenterProvider,
      Provider<LocationAdapter> locationAdapterProvider,
      Provider<List<RealmLocation>> locationsProvider, Provider<HomeDataSource> dataSourceProvider) {
    return new HomeFragment_MembersInjector(homePresenterProvider, locationAdapterProvider, locationsProvider, dataSourceProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A null fragment fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order, so if one provider throws, the earlier fields are
    // already assigned and the later ones stay unset.
    instance.homePresenter = homePresenterProvider.get();
    instance.locationAdapter = locationAdapterProvider.get();
    instance.locations = locationsProvider.get();
    instance.dataSource = dataSourceProvider.get();
  }
}
