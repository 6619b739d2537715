package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.MembersInjector;
import unnamed.RecordAudioPresenter;

/**
 * Sets the fragment's presenter from the provider. The provider is asked once per injection.
 */
public final class RecordAudioFragment_MembersInjector implements MembersInjector<RecordAudioFragment> {
  public final Provider<RecordAudioPresenter> provider;

  public RecordAudioFragment_MembersInjector(Provider<RecordAudioPresenter> provider) {
    this.provider = provider;
  }

  public static MembersInjector<RecordAudioFragment> create(Provider<RecordAudioPresenter> provider) {
    return new RecordAudioFragment_MembersInjector(provider);
  }

  @Override
  public void injectMembers(RecordAudioFragment instance) {
    // A null fragment throws NullPointerException instead of being skipped.
    if (instance != null) {
      instance.presenter = this.provider.get();
      return;
    }
    throw new NullPointerException("Cannot inject members into a null reference");
  }
}
