/*
 * Sets a GokRegistrationFragment's presenter and sender fields from the two providers given at
 * construction. injectMembers asks each provider once per call, presenter first, and throws on a
 * null fragment before asking either.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.data.model.RealmSender;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.GokRegistrationPresenter;

public final class GokRegistrationFragment_MembersInjector implements MembersInjector<GokRegistrationFragment> {
  public final Provider<GokRegistrationPresenter> presenterProvider;

  public final Provider<RealmSender> senderProvider;

  public GokRegistrationFragment_MembersInjector(
      Provider<GokRegistrationPresenter> presenterProvider, Provider<RealmSender> senderProvider) {
    this.presenterProvider = presenterProvider;
    this.senderProvider = senderProvider;
  }

  public static MembersInjector<GokRegistrationFragment> create(
      Provider<GokRegistrationPresenter> presenterProvider, Provider<RealmSender> senderProvider) {
    return new GokRegistrationFragment_MembersInjector(presenterProvider, senderProvider);
  }

  @Override
  public void injectMembers(GokRegistrationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    // The RealmSender is read from its provider on each call, so the fragment gets whatever
    // instance the provider supplies at injection time.
    instance.sender = senderProvider.get();
  }
}
