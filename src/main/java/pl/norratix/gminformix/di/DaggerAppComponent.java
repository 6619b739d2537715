package pl.norratix.gminformix.di;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import pl.norratix.gminformix.RegistrationIntentService;
import pl.norratix.gminformix.data.net.Api;
import pl.norratix.gminformix.data.net.ApiService;
import pl.norratix.gminformix.di.components.ApplicationComponent;
import pl.norratix.gminformix.di.components.FragmentComponent;
import pl.norratix.gminformix.di.components.GokDatabaseComponent;
import pl.norratix.gminformix.navigation.IntroFragment;
import pl.norratix.gminformix.navigation.IntroFragment_MembersInjector;
import pl.norratix.gminformix.navigation.SplashFragment;
import pl.norratix.gminformix.navigation.SplashFragment_MembersInjector;
import pl.norratix.gminformix.presenter.SplashscreenPresenter;
import pl.norratix.gminformix.traits.ILocationProvider;
import pl.norratix.gminformix.traits.ISenderProvider;
import pl.norratix.gminformix.traits.SenderProvider;
import pl.norratix.gminformix.worker.gok.GokCacheWorker;
import pl.norratix.gminformix.worker.gok.GokCleanupWorker;
import pl.norratix.gok.data.Cache;
import pl.norratix.gok.data.GokApi;
import retrofit2.Retrofit;
import unnamed.ApiModule;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.DataModule;
import unnamed.DatabaseModule;
import unnamed.GokAlarmStore;
import unnamed.Identifier;
import unnamed.IntroPresenter;
import unnamed.LocalData;
import unnamed.NetworkModule;
import unnamed.ServicesModule;
import unnamed.StartupTask;
import unnamed.TokenPreferences;

/**
 * The application component, in the form Dagger generates: one provider per binding, singletons
 * behind DoubleCheck. The services module is optional; without it there is no start-up task.
 */
public final class DaggerAppComponent implements ApplicationComponent {
  private Provider<Context> contextProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<AppPreferences> appPreferencesProvider;
  private Provider<SplashscreenPresenter> splashscreenPresenterProvider;
  private Provider<IntroPresenter> introPresenterProvider;
  private Provider<Retrofit> retrofitProvider;
  private Provider<ApiService> apiServiceProvider;
  private Provider<Api> apiProvider;
  private Provider<TokenPreferences> tokenPreferencesProvider;
  private Provider<Identifier> mainIdentifierProvider;
  private Provider<Identifier> akunIdentifierProvider;
  private Provider<StartupTask> startupTaskProvider;
  private Provider<SharedPreferences> gokPreferencesProvider;
  private Provider<SharedPreferences> gokCacheProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final AppModule appModule = builder.appModule;
    final NetworkModule networkModule = builder.networkModule;
    final DataModule dataModule = builder.dataModule;
    final ServicesModule servicesModule = builder.servicesModule;
    this.contextProvider = DoubleCheck.provider(appModule::provideContext);
    this.sharedPreferencesProvider = DoubleCheck.provider(appModule::provideSharedPreferences);
    this.appPreferencesProvider = appModule::provideAppPreferences;
    this.splashscreenPresenterProvider = () -> new SplashscreenPresenter(appPreferencesProvider.get());
    this.introPresenterProvider = () -> new IntroPresenter(appPreferencesProvider.get());
    this.retrofitProvider = DoubleCheck.provider(
        () -> networkModule.provideRetrofit(contextProvider.get(), sharedPreferencesProvider.get()));
    this.apiServiceProvider = DoubleCheck.provider(() -> networkModule.provideApiService(retrofitProvider.get()));
    this.apiProvider = DoubleCheck.provider(() -> networkModule.provideApi(retrofitProvider.get()));
    this.tokenPreferencesProvider = () -> dataModule.provideTokenPreferences(sharedPreferencesProvider.get());
    this.mainIdentifierProvider = dataModule::provideMainIdentifier;
    this.akunIdentifierProvider = () -> dataModule.provideAkunIdentifier(contextProvider.get());
    this.gokPreferencesProvider = DoubleCheck.provider(
        () -> contextProvider.get().getSharedPreferences("gok", Context.MODE_PRIVATE));
    this.gokCacheProvider = DoubleCheck.provider(
        () -> contextProvider.get().getSharedPreferences("gok_cache", Context.MODE_PRIVATE));
    this.startupTaskProvider = servicesModule == null ? () -> null
        : () -> servicesModule.provideStartupTask(apiProvider.get());
  }

  @Override
  public void inject(SplashFragment fragment) {
    SplashFragment_MembersInjector.create(splashscreenPresenterProvider).injectMembers(fragment);
  }

  @Override
  public GokAlarmStore gokAlarmStore() {
    return new GokAlarmStore(gokPreferencesProvider.get(), null);
  }

  @Override
  public GokDatabaseComponent plus(ApiModule apiModule, DatabaseModule databaseModule) {
    return new GokDatabaseComponent(retrofitProvider.get(), gokPreferencesProvider.get(), apiModule, databaseModule,
        contextProvider.get(), gokCacheProvider.get());
  }

  @Override
  public LocalData localData() {
    return new LocalData(gokCacheProvider.get());
  }

  // ---- GOK workers
  @Override
  public void inject(GokCacheWorker worker) {
    worker.cache = new Cache(retrofitProvider.get().create(GokApi.class), gokCacheProvider.get());
    worker.senderProvider = senderProvider();
    worker.locationProvider = new ILocationProvider();
  }

  /** The reminder manager is the GOK sender's (GokSenderComponent.reminderManager()): not set here. */
  @Override
  public void inject(GokCleanupWorker worker) {
    worker.senderProvider = senderProvider();
    worker.locationProvider = new ILocationProvider();
  }

  @Override
  public SenderProvider senderProvider() {
    return new ISenderProvider();
  }

  public FragmentComponent fragmentComponent() {
    return new FragmentComponentImpl();
  }

  public void inject(RegistrationIntentService service) {
    service.mainApp = mainIdentifierProvider.get();
    service.akunApp = akunIdentifierProvider.get();
  }

  public TokenPreferences tokenPreferences() {
    return tokenPreferencesProvider.get();
  }

  public ApiService apiService() {
    return apiServiceProvider.get();
  }

  public StartupTask startupTask() {
    return startupTaskProvider.get();
  }

  private final class FragmentComponentImpl implements FragmentComponent {
    @Override
    public void inject(IntroFragment fragment) {
      IntroFragment_MembersInjector.create(introPresenterProvider).injectMembers(fragment);
    }
  }

  public static final class Builder {
    private AppModule appModule;
    private NetworkModule networkModule;
    private DataModule dataModule;
    private ServicesModule servicesModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = appModule;
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = networkModule;
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = dataModule;
      return this;
    }

    public Builder servicesModule(ServicesModule servicesModule) {
      this.servicesModule = servicesModule;
      return this;
    }

    public DaggerAppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerAppComponent(this);
    }
  }
}
