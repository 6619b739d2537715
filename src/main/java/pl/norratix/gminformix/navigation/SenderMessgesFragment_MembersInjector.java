/*
 * Fills a SenderMessgesFragment's presenter and sender fields from two providers kept since
 * construction. Each injectMembers call asks each provider once, presenter first.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.data.model.RealmSender;

import pl.norratix.gminformix.presenter.SenderMessagesPresenter;
import dagger.MembersInjector;

public final class SenderMessgesFragment_MembersInjector implements MembersInjector<SenderMessgesFragment> {
  public final Provider<SenderMessagesPresenter> presenterProvider;

  public final Provider<RealmSender> realmSenderProvider;

  public SenderMessgesFragment_MembersInjector(
      Provider<SenderMessagesPresenter> presenterProvider, Provider<RealmSender> realmSenderProvider) {
    this.presenterProvider = presenterProvider;
    this.realmSenderProvider = realmSenderProvider;
  }

  public static MembersInjector<SenderMessgesFragment> create(
      Provider<SenderMessagesPresenter> presenterProvider, Provider<RealmSender> realmSenderProvider
  ) {
    return new SenderMessgesFragment_MembersInjector(presenterProvider, realmSenderProvider);
  }

  @Override
  public void injectMembers(SenderMessgesFragment instance) {
    // Rejecting null up front means neither provider is asked for a value that would have nowhere
    // to go.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    // The sender comes from its own provider, so the fragment receives a RealmSender without
    // building one itself.
    instance.sender = realmSenderProvider.get();
  }
}
