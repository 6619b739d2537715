/*
 * Fills a SenderDetailsFragment's presenter and messageAdapter fields from two Dagger Providers.
 * The constructor and create take the presenter provider first and the adapter provider second,
 * the reverse of the field declaration order, so callers must follow the parameter order.
 * injectMembers assigns the presenter before the adapter and raises NullPointerException for a
 * null fragment.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import pl.norratix.gminformix.view.adapter.MessageAdapter;

import dagger.MembersInjector;
import unnamed.SenderDetailsPresenter;

public final class SenderDetailsFragment_MembersInjector implements MembersInjector<SenderDetailsFragment> {
  public final Provider<MessageAdapter> messageAdapterProvider;

  public final Provider<SenderDetailsPresenter> presenterProvider;

  public SenderDetailsFragment_MembersInjector(Provider<SenderDetailsPresenter> presenterProvider, Provider<MessageAdapter> messageAdapterProvider) {
    this.presenterProvider = presenterProvider;
    this.messageAdapterProvider = messageAdapterProvider;
  }

  public static MembersInjector<SenderDetailsFragment> create(Provider<SenderDetailsPresenter> presenterProvider, Provider<MessageAdapter> messageAdapterProvider) {
    return new SenderDetailsFragment_MembersInjector(presenterProvider, messageAdapterProvider);
  }

  @Override
  public void injectMembers(SenderDetailsFragment instance) {
    if (instance != null) {
      instance.presenter = this.presenterProvider.get();
      instance.messageAdapter = this.messageAdapterProvider.get();
      return;
    }
    throw new NullPointerException("Cannot inject members into a null reference");
  }
}
