/*
 * Completes an AirQualityMainFragment after construction by setting two fields, presenter and
 * realmSender, from the two Providers kept since create. injectMembers reads presenterProvider
 * first and realmSenderProvider second, calling get once on each per call. Injecting the same
 * fragment again therefore replaces both fields with the providers' next results.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.data.model.RealmSender;

import unnamed.AirQualityMainPresenter;
import dagger.MembersInjector;

public final class AirQualityMainFragment_MembersInjector implements MembersInjector<AirQualityMainFragment> {
    public final Provider<AirQualityMainPresenter> presenterProvider;
    public final Provider<RealmSender> realmSenderProvider;

    public AirQualityMainFragment_MembersInjector(Provider<AirQualityMainPresenter> presenterProvider, Provider<RealmSender> realmSenderProvider) {
        this.presenterProvider = presenterProvider;
        this.realmSenderProvider = realmSenderProvider;
    }

    public static MembersInjector<AirQualityMainFragment> create(Provider<AirQualityMainPresenter> presenterProvider, Provider<RealmSender> realmSenderProvider) {
        return new AirQualityMainFragment_MembersInjector(presenterProvider, realmSenderProvider);
    }

    @Override
    public void injectMembers(AirQualityMainFragment airQualityMainFragment) {
        // Both fields are written only after the null check passes, so a null fragment leaves
        // every provider uncalled.
        if (airQualityMainFragment != null) {
            airQualityMainFragment.presenter = this.presenterProvider.get();
            airQualityMainFragment.realmSender = this.realmSenderProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
