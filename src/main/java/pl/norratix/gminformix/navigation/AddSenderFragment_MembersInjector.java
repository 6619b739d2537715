/*
 * Implements dagger's MembersInjector for AddSenderFragment by assigning its presenter field from
 * the stored Provider each time injectMembers runs. Nothing is cached here, so what the fragment
 * receives depends on that provider.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.AddSenderPresenter;

public final class AddSenderFragment_MembersInjector implements MembersInjector<AddSenderFragment> {
    public final Provider<AddSenderPresenter> presenterProvider;

    public AddSenderFragment_MembersInjector(Provider<AddSenderPresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<AddSenderFragment> create(Provider<AddSenderPresenter> provider) {
        return new AddSenderFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AddSenderFragment addSenderFragment) {
        // The null check comes first, so a null target fails with a clear message instead of at
        // the field write.
        if (addSenderFragment != null) {
            addSenderFragment.presenter = this.presenterProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
