/*
 * Fills the adapter and presenter fields of a SenderFilteredDetailsFragment from two providers
 * held since construction. Each injectMembers call asks each provider once, in the order the
 * fields are assigned.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.view.adapter.MessageAdapter;

import unnamed.SenderFilteredDetailsPresenter;
import dagger.MembersInjector;

public final class SenderFilteredDetailsFragment_MembersInjector
    implements MembersInjector<SenderFilteredDetailsFragment> {
  public final Provider<MessageAdapter> messageAdapterProvider;

  public final Provider<SenderFilteredDetailsPresenter> presenterProvider;

  public SenderFilteredDetailsFragment_MembersInjector(
      Provider<MessageAdapter> messageAdapterProvider,
      Provider<SenderFilteredDetailsPresenter> presenterProvider) {
    this.messageAdapterProvider = messageAdapterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SenderFilteredDetailsFragment> create(
      Provider<MessageAdapter> messageAdapterProvider,
      Provider<SenderFilteredDetailsPresenter> presenterProvider) {
    return new SenderFilteredDetailsFragment_MembersInjector(
        messageAdapterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SenderFilteredDetailsFragment instance) {
    // A null target fails fast with NullPointerException before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignments run in sequence, so if messageAdapterProvider.get throws, presenter is left
    // with its earlier value.
    instance.adapter = messageAdapterProvider.get();
    instance.presenter = presenterProvider.get();
  }
}
