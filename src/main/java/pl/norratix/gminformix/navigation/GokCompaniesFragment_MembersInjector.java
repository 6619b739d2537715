package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gok.data.DataRepository;
import pl.norratix.gok.data.LocationArea;
import dagger.MembersInjector;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gminformix.view.ViewDecorator;

/**
 * Assigns companies, sectors and dataSource of an existing fragment, in that order.
 */
public final class GokCompaniesFragment_MembersInjector implements MembersInjector<GokCompaniesFragment> {
    public final Provider<DataRepository> companiesProvider;
    public final Provider<ViewDecorator<ToolbarManager>> dataSourceProvider;
    public final Provider<LocationArea> sectorsProvider;

    /**
     * Parameter order is companies, sectors, dataSource, which differs from the field declaration
     * order. create passes them in the same order.
     */
    public GokCompaniesFragment_MembersInjector(Provider<DataRepository> provider, Provider<LocationArea> provider2, Provider<ViewDecorator<ToolbarManager>> provider3) {
        this.companiesProvider = provider;
        this.sectorsProvider = provider2;
        this.dataSourceProvider = provider3;
    }

    public static MembersInjector<GokCompaniesFragment> create(Provider<DataRepository> provider, Provider<LocationArea> provider2, Provider<ViewDecorator<ToolbarManager>> provider3) {
        return new GokCompaniesFragment_MembersInjector(provider, provider2, provider3);
    }

    /**
     * A null fragment throws NullPointerException with none of the three fields assigned.
     */
    @Override
    public void injectMembers(GokCompaniesFragment gokCompaniesFragment) {
        if (gokCompaniesFragment != null) {
            gokCompaniesFragment.companies = this.companiesProvider.get();
            gokCompaniesFragment.sectors = this.sectorsProvider.get();
            gokCompaniesFragment.dataSource = this.dataSourceProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
