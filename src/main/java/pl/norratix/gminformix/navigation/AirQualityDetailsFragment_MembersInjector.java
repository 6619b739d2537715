/*
 * Supplies AirQualityDetailsFragment with its presenter. The static create and the constructor
 * keep the Provider, and injectMembers reads it once per call and writes the result into the
 * fragment's presenter field, which must therefore be accessible from this package.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.presenter.AirQualityDetailsPresenter;
import dagger.MembersInjector;

public final class AirQualityDetailsFragment_MembersInjector implements MembersInjector<AirQualityDetailsFragment> {
    public final Provider<AirQualityDetailsPresenter> presenterProvider;

    public AirQualityDetailsFragment_MembersInjector(Provider<AirQualityDetailsPresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<AirQualityDetailsFragment> create(Provider<AirQualityDetailsPresenter> provider) {
        return new AirQualityDetailsFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AirQualityDetailsFragment airQualityDetailsFragment) {
        // Only a non-null fragment reaches the provider. A null fragment ends in
        // NullPointerException.
        if (airQualityDetailsFragment != null) {
            airQualityDetailsFragment.presenter = this.presenterProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
