/*
 * Injects the presenter into AllergyMainFragment. The Provider passed to create is kept in
 * presenterProvider and read on each injectMembers call, and its result replaces whatever the
 * field held before.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.AllergyMainPresenter;
import dagger.MembersInjector;

public final class AllergyMainFragment_MembersInjector implements MembersInjector<AllergyMainFragment> {
    public final Provider<AllergyMainPresenter> presenterProvider;

    public AllergyMainFragment_MembersInjector(Provider<AllergyMainPresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<AllergyMainFragment> create(Provider<AllergyMainPresenter> provider) {
        return new AllergyMainFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AllergyMainFragment allergyMainFragment) {
        // The null guard runs before any access to the provider.
        if (allergyMainFragment != null) {
            allergyMainFragment.presenter = this.presenterProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
