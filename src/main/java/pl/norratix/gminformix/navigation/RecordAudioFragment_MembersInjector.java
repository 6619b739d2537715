/*
 * Assigns an AudioRecorderPresenter from a Dagger Provider to a RecordAudioFragment's presenter
 * field. create wraps the provider, each injectMembers call takes a fresh value from it, and a
 * null fragment raises NullPointerException rather than being ignored.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gminformix.presenter.AudioRecorderPresenter;

public final class RecordAudioFragment_MembersInjector implements MembersInjector<RecordAudioFragment> {
  public final Provider<AudioRecorderPresenter> provider;

  public RecordAudioFragment_MembersInjector(Provider<AudioRecorderPresenter> provider) {
    this.provider = provider;
  }

  public static MembersInjector<RecordAudioFragment> create(Provider<AudioRecorderPresenter> provider) {
    return new RecordAudioFragment_MembersInjector(provider);
  }

  @Override
  public void injectMembers(RecordAudioFragment instance) {
    if (instance != null) {
      instance.presenter = this.provider.get();
      return;
    }
    throw new NullPointerException("Cannot inject members into a null reference");
  }
}
