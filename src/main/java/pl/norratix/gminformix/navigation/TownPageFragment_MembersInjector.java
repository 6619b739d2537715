/*
 * Fills a TownPageFragment's senders adapter and presenter fields from the two providers given to
 * the constructor or to create. Each injectMembers call calls get on both providers again, so
 * whether fragments share objects depends on how the providers are scoped.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.view.adapter.SendersAdapter;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.TownPagePresenter;

public final class TownPageFragment_MembersInjector implements MembersInjector<TownPageFragment> {

    public final Provider<SendersAdapter> sendersAdapterProvider;
    public final Provider<TownPagePresenter> presenterProvider;

    public TownPageFragment_MembersInjector(
            Provider<SendersAdapter> sendersAdapterProvider,
            Provider<TownPagePresenter> presenterProvider) {
        this.sendersAdapterProvider = sendersAdapterProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TownPageFragment> create(Provider<SendersAdapter> sendersAdapterProvider, Provider<TownPagePresenter> presenterProvider) {
        return new TownPageFragment_MembersInjector(sendersAdapterProvider, presenterProvider);
    }

    @Override
    public void injectMembers(TownPageFragment instance) {
        // A null fragment fails here, before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The adapter is fetched first, so if its provider throws, neither field is set.
        instance.sendersAdapter = sendersAdapterProvider.get();
        instance.presenter = presenterProvider.get();
    }
}
