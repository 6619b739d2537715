/*
 * Injects three dependencies into GokCompaniesFragment: a DataRepository, a LocationArea, and a
 * toolbar ViewDecorator typed for ToolbarManager. The three providers are fixed at construction,
 * and each is read once per injectMembers call. One injector can therefore fill several fragments,
 * each getting whatever the providers return at that moment.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gok.data.DataRepository;
import pl.norratix.gok.data.LocationArea;
import dagger.MembersInjector;
import pl.norratix.gminformix.view.utils.ToolbarManager;
import pl.norratix.gminformix.view.ViewDecorator;

/**
 * Assigns repository, area and toolbarDecorator of an existing fragment, in that order.
 */
public final class GokCompaniesFragment_MembersInjector implements MembersInjector<GokCompaniesFragment> {
    /**
     * Read first in injectMembers.
     */
    public final Provider<DataRepository> repositoryProvider;
    /**
     * Read last in injectMembers. Its generic type ties the decorator to ToolbarManager.
     */
    public final Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider;
    /**
     * Declared last among the fields but read second, between repository and toolbar decorator.
     */
    public final Provider<LocationArea> areaProvider;

    /**
     * Parameter order is repository, area, toolbarDecorator, which differs from the field declaration
     * order. create passes them in the same order.
     */
    public GokCompaniesFragment_MembersInjector(Provider<DataRepository> repositoryProvider, Provider<LocationArea> areaProvider, Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
        this.repositoryProvider = repositoryProvider;
        this.areaProvider = areaProvider;
        this.toolbarDecoratorProvider = toolbarDecoratorProvider;
    }

    public static MembersInjector<GokCompaniesFragment> create(Provider<DataRepository> repositoryProvider, Provider<LocationArea> areaProvider, Provider<ViewDecorator<ToolbarManager>> toolbarDecoratorProvider) {
        return new GokCompaniesFragment_MembersInjector(repositoryProvider, areaProvider, toolbarDecoratorProvider);
    }

    @Override
    public void injectMembers(GokCompaniesFragment gokCompaniesFragment) {
        if (gokCompaniesFragment != null) {
            gokCompaniesFragment.repository = this.repositoryProvider.get();
            gokCompaniesFragment.area = this.areaProvider.get();
            gokCompaniesFragment.toolbarDecorator = this.toolbarDecoratorProvider.get();
            return;
        }
        // A null fragment stops here before any of the three providers is called.
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
