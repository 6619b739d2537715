/*
 * Fills the presenter field of an already constructed AddAddressFragment, following dagger's
 * MembersInjector contract. create and the constructor only store the Provider, and each
 * injectMembers call calls get on it once and assigns the result.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.presenter.AddAddressPresenter;
import dagger.MembersInjector;

public final class AddAddressFragment_MembersInjector implements MembersInjector<AddAddressFragment> {
    public final Provider<AddAddressPresenter> presenterProvider;

    public AddAddressFragment_MembersInjector(Provider<AddAddressPresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<AddAddressFragment> create(Provider<AddAddressPresenter> provider) {
        return new AddAddressFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AddAddressFragment addAddressFragment) {
        if (addAddressFragment != null) {
            addAddressFragment.presenter = this.presenterProvider.get();
            return;
        }
        // A null fragment is rejected with NullPointerException before the provider is touched.
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
