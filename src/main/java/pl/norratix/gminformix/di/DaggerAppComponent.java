/*
 * Builds the app's object graph by hand: initialize turns the Builder's modules into providers,
 * and every getter or inject method reads from them. Providers wrapped in DoubleCheck make one
 * shared instance on their first get; the others make a new object on every get. Screens get their
 * presenters through members injectors fed with lambdas, so each injection makes a fresh
 * presenter. Only the app module is required. Missing network and data modules get default
 * instances, and the services module may stay null.
 */
package pl.norratix.gminformix.di;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import io.realm.RealmConfiguration;
import pl.norratix.gminformix.RegistrationIntentService;
import pl.norratix.gminformix.data.StationSelection;
import pl.norratix.gminformix.data.db.CacheModule;
import pl.norratix.gminformix.data.net.Api;
import pl.norratix.gminformix.data.net.ApiService;
import pl.norratix.gminformix.di.components.ApplicationComponent;
import pl.norratix.gminformix.di.components.FragmentComponent;
import pl.norratix.gminformix.di.components.GokDatabaseComponent;
import pl.norratix.gminformix.navigation.AirQualityDetailsFragment;
import pl.norratix.gminformix.navigation.AirQualityDetailsFragment_MembersInjector;
import pl.norratix.gminformix.navigation.AppInfoFragment;
import pl.norratix.gminformix.navigation.AppInfoFragment_MembersInjector;
import pl.norratix.gminformix.di.components.NewSenderInfoComponent;
import pl.norratix.gminformix.navigation.IntroFragment;
import pl.norratix.gminformix.navigation.IntroFragment_MembersInjector;
import pl.norratix.gminformix.navigation.NewTermsFragment;
import pl.norratix.gminformix.navigation.NewTermsFragment_MembersInjector;
import pl.norratix.gminformix.navigation.SettingsFragment;
import pl.norratix.gminformix.navigation.SettingsFragment_MembersInjector;
import pl.norratix.gminformix.navigation.SettingsPhoneNumberFragment;
import pl.norratix.gminformix.navigation.SettingsPhoneNumberFragment_MembersInjector;
import pl.norratix.gminformix.navigation.SplashFragment;
import pl.norratix.gminformix.navigation.SplashFragment_MembersInjector;
import pl.norratix.gminformix.navigation.TownConfirmationFragment;
import pl.norratix.gminformix.navigation.TownConfirmationFragment_MembersInjector;
import pl.norratix.gminformix.navigation.TownSearchFragment;
import pl.norratix.gminformix.navigation.TownSearchFragment_MembersInjector;
import pl.norratix.gminformix.navigation.UnsupportedTownFragment;
import pl.norratix.gminformix.navigation.UnsupportedTownFragment_MembersInjector;
import pl.norratix.gminformix.presenter.AirQualityDetailsPresenter;
import pl.norratix.gminformix.presenter.AppInfoPresenter;
import pl.norratix.gminformix.presenter.NewTermsPresenter;
import pl.norratix.gminformix.presenter.NotSupportedTownPresenter;
import pl.norratix.gminformix.presenter.SettingsPhoneNumberPresenter;
import pl.norratix.gminformix.presenter.SplashscreenPresenter;
import pl.norratix.gminformix.presenter.TownConfirmationPresenter;
import pl.norratix.gminformix.task.SyncTaskService;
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
import unnamed.SenderRequest;
import unnamed.ServicesModule;
import unnamed.SettingsMainPresenter;
import unnamed.StartupHooks;
import unnamed.StartupTask;
import unnamed.TokenPreferences;
import unnamed.TownSearchPresenter;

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
  /**
   * Neither identifier is cached: the main one needs no arguments and the akun one is built from
   * the shared Context.
   */
  private Provider<Identifier> mainIdentifierProvider;
  private Provider<Identifier> akunIdentifierProvider;
  private Provider<StartupTask> startupTaskProvider;
  private Provider<SharedPreferences> gokPreferencesProvider;
  private Provider<SharedPreferences> gokCacheProvider;

  /**
   * Private, so the component is only made through Builder.build, which fills in the defaults
   * first.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A method reference such as appModule::provideContext evaluates its module at once, while the
   * lambdas read networkModule, servicesModule and the other providers only when called.
   */
  private void initialize(final Builder builder) {
    final AppModule appModule = builder.appModule;
    final NetworkModule networkModule = builder.networkModule;
    final DataModule dataModule = builder.dataModule;
    final ServicesModule servicesModule = builder.servicesModule;
    // DoubleCheck memoizes thread-safely: the first get calls provideContext and every later get
    // returns that same Context.
    this.contextProvider = DoubleCheck.provider(appModule::provideContext);
    this.sharedPreferencesProvider = DoubleCheck.provider(appModule::provideSharedPreferences);
    // Unscoped, so every get asks the app module for its AppPreferences again.
    this.appPreferencesProvider = appModule::provideAppPreferences;
    // A new presenter on every get. The splash injector below takes this provider directly, so
    // each injected fragment gets its own presenter.
    this.splashscreenPresenterProvider = () -> new SplashscreenPresenter(appPreferencesProvider.get());
    this.introPresenterProvider = () -> new IntroPresenter(appPreferencesProvider.get());
    // Unscoped: each client reads the server address setting as it is when the client is made.
    this.retrofitProvider = () -> networkModule.provideRetrofit(contextProvider.get(), sharedPreferencesProvider.get());
    // Because retrofitProvider is unscoped, each get builds a fresh Retrofit and service from it;
    // an Api already held keeps the address it was made with.
    this.apiServiceProvider = () -> networkModule.provideApiService(retrofitProvider.get());
    this.apiProvider = () -> networkModule.provideApi(retrofitProvider.get());
    this.tokenPreferencesProvider = () -> dataModule.provideTokenPreferences(sharedPreferencesProvider.get());
    this.mainIdentifierProvider = dataModule::provideMainIdentifier;
    this.akunIdentifierProvider = () -> dataModule.provideAkunIdentifier(contextProvider.get());
    // The "gok" and "gok_cache" preference files are each opened once and shared by the GOK
    // component, the alarm store, LocalData and the cache worker.
    this.gokPreferencesProvider = DoubleCheck.provider(
        () -> contextProvider.get().getSharedPreferences("gok", Context.MODE_PRIVATE));
    this.gokCacheProvider = DoubleCheck.provider(
        () -> contextProvider.get().getSharedPreferences("gok_cache", Context.MODE_PRIVATE));
    // Without a services module the provider returns null, so startupTask here and in
    // ComponentManager returns null and callers have to check for it.
    this.startupTaskProvider = servicesModule == null ? () -> null
        : () -> servicesModule.provideStartupTask(apiProvider.get());
    initializeStartAndSettings(networkModule);
  }

  // ---- the start flow's and the settings' screens ----

  private Provider<RealmConfiguration> cacheConfigurationProvider;

  private void initializeStartAndSettings(final NetworkModule networkModule) {
    // One cache.realm configuration for the whole app, limited to CacheModule's classes. On a
    // schema change the file is deleted rather than migrated, so the cached data is dropped
    // instead of the open failing.
    this.cacheConfigurationProvider = DoubleCheck.provider(() -> new RealmConfiguration.Builder()
        .name("cache.realm").modules(new CacheModule()).deleteRealmIfMigrationNeeded().build());
  }

  public RealmConfiguration cacheConfiguration() {
    return cacheConfigurationProvider.get();
  }

  public AppPreferences appPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public void inject(NewTermsFragment fragment) {
    // A new presenter on every injection, built with the current AppPreferences.
    NewTermsFragment_MembersInjector.create(() -> new NewTermsPresenter(appPreferencesProvider.get())).injectMembers(fragment);
  }

  @Override
  public void inject(UnsupportedTownFragment fragment) {
    UnsupportedTownFragment_MembersInjector.create(NotSupportedTownPresenter::new).injectMembers(fragment);
  }

  @Override
  public void inject(SplashFragment fragment) {
    SplashFragment_MembersInjector.create(splashscreenPresenterProvider).injectMembers(fragment);
  }

  @Override
  public GokAlarmStore gokAlarmStore() {
    // Every call makes a new store over the shared gok preferences, always with null as the second
    // argument.
    return new GokAlarmStore(gokPreferencesProvider.get(), null);
  }

  @Override
  public GokDatabaseComponent plus(ApiModule apiModule, DatabaseModule databaseModule) {
    // Every call makes a new GokDatabaseComponent with a fresh Retrofit but the shared gok and
    // gok_cache preference files.
    return new GokDatabaseComponent(retrofitProvider.get(), gokPreferencesProvider.get(), apiModule, databaseModule,
        contextProvider.get(), gokCacheProvider.get());
  }

  @Override
  public LocalData localData() {
    // A new LocalData on every call, but all of them work on the same gok_cache preferences and so
    // see the same stored data.
    return new LocalData(gokCacheProvider.get());
  }

  @Override
  public Api getApi() {
    return apiProvider.get();
  }

  // ---- GOK workers
  @Override
  public void inject(GokCacheWorker worker) {
    // The worker's Cache gets a GokApi made from a fresh Retrofit and stores its data in the
    // shared gok_cache preferences.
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
    // A new ISenderProvider on every call, including the ones handed to the GOK workers.
    return new ISenderProvider();
  }

  public FragmentComponent fragmentComponent() {
    // A new inner component on every call; it reads the outer provider fields, so it shares their
    // singletons.
    return new FragmentComponentImpl();
  }

  public void inject(RegistrationIntentService service) {
    // Both identifiers are made fresh for each service injected, the akun one from the shared
    // Context.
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
    // Null when the builder was given no ServicesModule.
    return startupTaskProvider.get();
  }

  @Override
  public NewSenderInfoComponent plus(SenderRequest request) {
    // Each request gets its own component, with an Api from a fresh Retrofit.
    return new NewSenderInfoComponent(request, getApi());
  }

  public void inject(SyncTaskService service) {
    service.api = apiProvider.get();
  }

  // ---- air quality: the station picked on a station list, for the details screen
  private final Provider<StationSelection> stationSelectionProvider = DoubleCheck.provider(StationSelection::new);

  /**
   * A single StationSelection for the component's life, the same instance
   * AirQualityDetailsPresenter receives, so whatever station is set on it before the details
   * screen opens is the one that screen reads.
   */
  public StationSelection stationSelection() {
    return stationSelectionProvider.get();
  }

  public Context context() {
    return contextProvider.get();
  }

  /**
   * Not static: it reads the outer component's provider fields, so its presenters share the outer
   * singletons.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    @Override
    public void inject(IntroFragment fragment) {
      IntroFragment_MembersInjector.create(introPresenterProvider).injectMembers(fragment);
    }

    @Override
    public void inject(TownSearchFragment fragment) {
      // Each presenter gets a fresh Api but the single cache.realm configuration, so town searches
      // cached by one presenter are seen by the next.
      TownSearchFragment_MembersInjector.create(
          () -> new TownSearchPresenter(apiProvider.get(), cacheConfigurationProvider.get())).injectMembers(fragment);
    }

    @Override
    public void inject(TownConfirmationFragment fragment) {
      TownConfirmationFragment_MembersInjector.create(() -> new TownConfirmationPresenter(apiProvider.get()))
          .injectMembers(fragment);
    }

    @Override
    public void inject(SettingsFragment fragment) {
      SettingsFragment_MembersInjector.create(SettingsMainPresenter::new).injectMembers(fragment);
    }

    @Override
    public void inject(SettingsPhoneNumberFragment fragment) {
      // A new akun identifier is made here and only its getValue result goes to the presenter,
      // read when the presenter is built.
      SettingsPhoneNumberFragment_MembersInjector.create(() -> new SettingsPhoneNumberPresenter(
          apiServiceProvider.get(), appPreferencesProvider.get(), akunIdentifierProvider.get().getValue())).injectMembers(fragment);
    }

    @Override
    public void inject(AppInfoFragment fragment) {
      AppInfoFragment_MembersInjector.create(() -> new AppInfoPresenter(contextProvider.get())).injectMembers(fragment);
    }

    @Override
    public void inject(AirQualityDetailsFragment fragment) {
      // The air-quality configuration is read from StartupHooks when the presenter is built,
      // together with the shared StationSelection.
      AirQualityDetailsFragment_MembersInjector.create(() -> new AirQualityDetailsPresenter(contextProvider.get(),
          StartupHooks.INSTANCE.getAirQualityConfiguration(), stationSelectionProvider.get())).injectMembers(fragment);
    }
  }

  /**
   * Setters may be called in any order and each returns the builder; setting a module twice keeps
   * the last one.
   */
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
      // AppModule is required because initialize evaluates appModule::provideContext straight away
      // and would throw on null. Missing network and data modules get default instances, and a
      // missing services module stays null.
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
