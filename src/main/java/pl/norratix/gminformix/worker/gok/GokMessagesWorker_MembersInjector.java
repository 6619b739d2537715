/*
 * Dagger members injector. create keeps one provider per field, and injectMembers fills the
 * worker's repo, messagesSaver and settings from them. Each provider is asked once per injection,
 * so whether a worker gets a shared object or a fresh one depends on how that type is bound.
 * Injection must run before the worker reads those fields.
 */
package pl.norratix.gminformix.worker.gok;

import javax.inject.Provider;

import dagger.MembersInjector;
import pl.norratix.gok.GokMessagesSaver;
import pl.norratix.gok.GokSettings;
import pl.norratix.gok.data.DataRepository;

/**
 * Sets the repository, the saver and the settings of a GokMessagesWorker.
 */
public final class GokMessagesWorker_MembersInjector implements MembersInjector<GokMessagesWorker> {
  public final Provider<DataRepository> repoProvider;

  public final Provider<GokMessagesSaver> messagesSaverProvider;

  public final Provider<GokSettings> settingsProvider;

  public GokMessagesWorker_MembersInjector(Provider<DataRepository> repoProvider,
      Provider<GokMessagesSaver> messagesSaverProvider, Provider<GokSettings> settingsProvider) {
    this.repoProvider = repoProvider;
    this.messagesSaverProvider = messagesSaverProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<GokMessagesWorker> create(Provider<DataRepository> repoProvider,
      Provider<GokMessagesSaver> messagesSaverProvider, Provider<GokSettings> settingsProvider) {
    return new GokMessagesWorker_MembersInjector(repoProvider, messagesSaverProvider, settingsProvider);
  }

  @Override
  public void injectMembers(GokMessagesWorker instance) {
    // A null worker is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order repo, saver, settings; if a provider throws, the fields after it
    // stay unset.
    instance.repo = repoProvider.get();
    instance.messagesSaver = messagesSaverProvider.get();
    instance.settings = settingsProvider.get();
  }
}
