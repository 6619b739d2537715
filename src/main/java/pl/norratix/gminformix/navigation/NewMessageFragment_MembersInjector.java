/*
 * Fills the injected fields of an existing NewMessageFragment from three providers. The
 * constructor or create stores them. Each injectMembers call then reads the presenter, sender and
 * location providers in that order and assigns the results directly to the fragment's fields.
 * Which objects arrive depends on how each provider is scoped.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.data.model.RealmLocation;
import pl.norratix.gminformix.data.model.RealmSender;

import unnamed.SingleMessagePresenter;

public final class NewMessageFragment_MembersInjector implements MembersInjector<NewMessageFragment> {
  public final Provider<SingleMessagePresenter> presenterProvider;

  public final Provider<RealmSender> senderProvider;

  public final Provider<RealmLocation> locationProvider;

  public NewMessageFragment_MembersInjector(Provider<SingleMessagePresenter> presenterProvider,
      Provider<RealmSender> senderProvider, Provider<RealmLocation> locationProvider) {
    this.presenterProvider = presenterProvider;
    this.senderProvider = senderProvider;
    this.locationProvider = locationProvider;
  }

  public static MembersInjector<NewMessageFragment> create(Provider<SingleMessagePresenter> presenterProvider,
      Provider<RealmSender> senderProvider, Provider<RealmLocation> locationProvider) {
    return new NewMessageFragment_MembersInjector(presenterProvider, senderProvider, locationProvider);
  }

  @Override
  public void injectMembers(NewMessageFragment instance) {
    // A null fragment throws here, before any of the three providers is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a provider throws, the fields assigned before it keep their new values and the later ones
    // stay unset.
    instance.presenter = presenterProvider.get();
    instance.sender = senderProvider.get();
    instance.location = locationProvider.get();
  }
}
