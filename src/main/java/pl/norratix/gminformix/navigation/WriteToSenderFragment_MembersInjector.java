/*
 * Fills a WriteToSenderFragment's presenter and sender from two providers supplied to the
 * constructor or to create. Each injectMembers call gets one value from each provider, presenter
 * first, so the RealmSender a fragment receives is decided by whatever binding backs that
 * provider.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.data.model.RealmSender;

import dagger.MembersInjector;
import unnamed.WriteToUsPresenter;

public final class WriteToSenderFragment_MembersInjector implements MembersInjector<WriteToSenderFragment> {

    public final Provider<WriteToUsPresenter> presenterProvider;
    public final Provider<RealmSender> realmSenderProvider;

    public WriteToSenderFragment_MembersInjector(
            Provider<WriteToUsPresenter> presenterProvider,
            Provider<RealmSender> realmSenderProvider) {
        this.presenterProvider = presenterProvider;
        this.realmSenderProvider = realmSenderProvider;
    }

    public static MembersInjector<WriteToSenderFragment> create(Provider<WriteToUsPresenter> presenterProvider, Provider<RealmSender> realmSenderProvider) {
        return new WriteToSenderFragment_MembersInjector(presenterProvider, realmSenderProvider);
    }

    @Override
    public void injectMembers(WriteToSenderFragment instance) {
        if (instance == null) {
            // A null fragment is rejected with NullPointerException before either provider is
            // used.
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.presenter = presenterProvider.get();
        instance.sender = realmSenderProvider.get();
    }
}
