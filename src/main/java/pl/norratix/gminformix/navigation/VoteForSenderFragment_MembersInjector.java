/*
 * Fills a VoteForSenderFragment's presenter and vote list adapter from two providers held in
 * public fields and supplied to the constructor or to create. Each injectMembers call gets a value
 * from both providers, presenter first, so if the presenter provider throws, the adapter field is
 * left untouched.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.view.adapter.VoteListAdapter;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.VoteForSenderPresenter;

public final class VoteForSenderFragment_MembersInjector implements MembersInjector<VoteForSenderFragment> {

    public final Provider<VoteForSenderPresenter> presenterProvider;
    public final Provider<VoteListAdapter> voteListAdapterProvider;

    public VoteForSenderFragment_MembersInjector(
            Provider<VoteForSenderPresenter> presenterProvider,
            Provider<VoteListAdapter> voteListAdapterProvider) {
        this.presenterProvider = presenterProvider;
        this.voteListAdapterProvider = voteListAdapterProvider;
    }

    public static MembersInjector<VoteForSenderFragment> create(Provider<VoteForSenderPresenter> presenterProvider, Provider<VoteListAdapter> voteListAdapterProvider) {
        return new VoteForSenderFragment_MembersInjector(presenterProvider, voteListAdapterProvider);
    }

    @Override
    public void injectMembers(VoteForSenderFragment instance) {
        // A null fragment throws NullPointerException before either provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.presenter = presenterProvider.get();
        instance.adapter = voteListAdapterProvider.get();
    }
}
