/*
 * Builds and holds the application's object graph. The Builder supplies an AppModule, and
 * initialize wires one Provider per dependency from it, in dependency order. The accessor and
 * inject methods then read from those providers. A provider wrapped in DoubleCheck builds its
 * object on the first get() and returns that same object afterwards. So constructing the component
 * creates no dependencies, and each wrapped one is a single instance per component, shared by
 * every accessor and injection that asks for it.
 */
package com.garvivik.travel.main;

import android.app.Application;
import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garvivik.travel.engineering.EngineeringSettingsFragment;
import com.garvivik.travel.engineering.EngineeringSettingsFragment_MembersInjector;
import com.garvivik.travel.map.MapMarkerTagFactory;
import com.garvivik.travel.map.MapMarkerTagFactory_Factory;
import com.garvivik.travel.mapevent.MapEventManager;
import com.garvivik.travel.mapevent.MapEventManager_Factory;
import com.garvivik.travel.network.ApiService;
import com.garvivik.travel.network.ApiService_Factory;
import com.garvivik.travel.network.EnvironmentManager;
import com.garvivik.travel.network.EnvironmentManager_Factory;
import com.garvivik.travel.network.NetworkModule;
import com.garvivik.travel.network.NetworkModule_ProvideMoshi$network_releaseFactory;
import com.garvivik.travel.network.NetworkModule_ProvideOkHttpClient$network_releaseFactory;
import com.garvivik.travel.network.NetworkPreferences;
import com.garvivik.travel.network.util.HeaderInterceptor;
import com.garvivik.travel.network.util.HeaderInterceptor_Factory;
import com.garvivik.travel.onboarding.OnboardingActivity;
import com.garvivik.travel.onboarding.OnboardingActivity_MembersInjector;
import com.garvivik.travel.pathfinding.PositionLogger;
import com.garvivik.travel.pathfinding.PositionLogger_Factory;
import com.garvivik.travel.persistence.Database;
import com.garvivik.travel.persistence.DatabaseCallback;
import com.garvivik.travel.persistence.DatabaseCallback_Factory;
import com.garvivik.travel.persistence.PersistenceModule;
import com.garvivik.travel.persistence.PersistenceModule_ProvideDataBase$persistence_releaseFactory;
import com.garvivik.travel.persistence.PersistenceModule_ProvideDatabaseHelperFactory;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.prefs.ScaniaTravelPreferences_Factory;
import com.garvivik.travel.repositories.BuildingsRepository;
import com.garvivik.travel.repositories.BuildingsRepository_Factory;
import com.garvivik.travel.repositories.BusStopRepository;
import com.garvivik.travel.repositories.BusStopRepository_Factory;
import com.garvivik.travel.repositories.CalendarRepository;
import com.garvivik.travel.repositories.CalendarRepository_Factory;
import com.garvivik.travel.repositories.DeparturesRepository;
import com.garvivik.travel.repositories.DeparturesRepository_Factory;
import com.garvivik.travel.repositories.DirectionsRepository;
import com.garvivik.travel.repositories.DirectionsRepository_Factory;
import com.garvivik.travel.repositories.EBikeStationsRepository;
import com.garvivik.travel.repositories.EBikeStationsRepository_Factory;
import com.garvivik.travel.repositories.FavoritesRepository;
import com.garvivik.travel.repositories.FavoritesRepository_Factory;
import com.garvivik.travel.repositories.NotificationsRepository;
import com.garvivik.travel.repositories.NotificationsRepository_Factory;
import com.garvivik.travel.repositories.PushRepository;
import com.garvivik.travel.repositories.PushRepository_Factory;
import com.garvivik.travel.repositories.RecentSearchesRepository;
import com.garvivik.travel.repositories.RecentSearchesRepository_Factory;
import com.garvivik.travel.repositories.RestaurantsRepository;
import com.garvivik.travel.repositories.RestaurantsRepository_Factory;
import com.garvivik.travel.repositories.TicketRepository;
import com.garvivik.travel.repositories.TicketRepository_Factory;
import com.garvivik.travel.repositories.TripRepository;
import com.garvivik.travel.repositories.TripRepository_Factory;
import com.garvivik.travel.repositories.VehiclesRepository;
import com.garvivik.travel.repositories.VehiclesRepository_Factory;
import com.garvivik.travel.util.AppVersionManager;
import com.garvivik.travel.util.AppVersionManager_Factory;
import com.garvivik.travel.util.PermissionHelper;
import com.garvivik.travel.util.PermissionHelper_Factory;
import com.garvivik.travel.util.ScaniaLocationManager;
import com.garvivik.travel.util.ScaniaLocationManager_Factory;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.threeten.bp.Clock;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent implements AppComponent {
  // This is the only provider not wrapped in DoubleCheck, so each get() calls AppModule's provide
  // method again instead of reusing one object. EnvironmentManager and the OkHttpClient factory
  // both draw from it.
  private Provider<NetworkPreferences> provideNetworkPreferencesProvider;

  private Provider<ScaniaTravelPreferences> scaniaTravelPreferencesProvider;

  private Provider<Context> provideAppContextProvider;

  private Provider<EnvironmentManager> environmentManagerProvider;

  private Provider<HeaderInterceptor> headerInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClient$network_releaseProvider;

  private Provider<Moshi> provideMoshi$network_releaseProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppVersionManager> appVersionManagerProvider;

  private Provider<PushRepository> pushRepositoryProvider;

  private Provider<DatabaseCallback> databaseCallbackProvider;

  private Provider<Application> provideAppProvider;

  // Built from DatabaseCallback and the Application. The Database provider below takes this
  // helper, so every repository that receives the Database shares this one helper and its
  // callback.
  private Provider<SupportSQLiteOpenHelper> provideDatabaseHelperProvider;

  private Provider<Database> provideDataBase$persistence_releaseProvider;

  private Provider<TicketRepository> ticketRepositoryProvider;

  private Provider<NotificationsRepository> notificationsRepositoryProvider;

  private Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

  private Provider<DirectionsRepository> directionsRepositoryProvider;

  private Provider<BusStopRepository> busStopRepositoryProvider;

  private Provider<RestaurantsRepository> restaurantsRepositoryProvider;

  private Provider<BuildingsRepository> buildingsRepositoryProvider;

  // The Clock comes from AppModule and is shared by VehiclesRepository and clock(), so changing
  // the module's provide method changes time for both.
  private Provider<Clock> provideClockProvider;

  private Provider<VehiclesRepository> vehiclesRepositoryProvider;

  private Provider<TripRepository> tripRepositoryProvider;

  private Provider<DeparturesRepository> departuresRepositoryProvider;

  private Provider<MapEventManager> mapEventManagerProvider;

  private Provider<PermissionHelper> permissionHelperProvider;

  private Provider<ScaniaLocationManager> scaniaLocationManagerProvider;

  private Provider<RecentSearchesRepository> recentSearchesRepositoryProvider;

  private Provider<FavoritesRepository> favoritesRepositoryProvider;

  private Provider<PositionLogger> positionLoggerProvider;

  private Provider<CalendarRepository> calendarRepositoryProvider;

  private Provider<MapMarkerTagFactory> mapMarkerTagFactoryProvider;

  // Only Builder.build calls this, after rejecting a missing AppModule, so the module factories in
  // initialize always receive a non-null module.
  private DaggerAppComponent(AppModule appModuleParam) {
    initialize(appModuleParam);

  }

  // Entry point: call appModule(...) and then build(); the deprecated module setters are optional.
  public static Builder builder() {
    return new Builder();
  }

  // Runs once per component and only wires providers; no dependency is created until some get() is
  // called.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam) {
    // Order matters here. Each factory captures the provider fields passed to create() at that
    // moment, so a field must be assigned above every line that passes it. Moving a line above its
    // dependency would hand the factory a null field.
    this.provideAppContextProvider = DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(appModuleParam));
    this.scaniaTravelPreferencesProvider = DoubleCheck.provider(ScaniaTravelPreferences_Factory.create(provideAppContextProvider));
    this.provideNetworkPreferencesProvider = AppModule_ProvideNetworkPreferencesFactory.create(appModuleParam, scaniaTravelPreferencesProvider);
    this.environmentManagerProvider = DoubleCheck.provider(EnvironmentManager_Factory.create(provideNetworkPreferencesProvider));
    this.headerInterceptorProvider = DoubleCheck.provider(HeaderInterceptor_Factory.create(environmentManagerProvider));
    // The HTTP client depends on both the header interceptor and the network preferences, so both
    // are wired first.
    this.provideOkHttpClient$network_releaseProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClient$network_releaseFactory.create(headerInterceptorProvider, provideNetworkPreferencesProvider));
    this.provideMoshi$network_releaseProvider = DoubleCheck.provider(NetworkModule_ProvideMoshi$network_releaseFactory.create());
    // Most repositories below take apiServiceProvider, which is why this line comes before them.
    // Its own chain runs through the client, the Moshi instance and EnvironmentManager.
    this.apiServiceProvider = DoubleCheck.provider(ApiService_Factory.create(provideOkHttpClient$network_releaseProvider, provideMoshi$network_releaseProvider, environmentManagerProvider));
    this.appVersionManagerProvider = DoubleCheck.provider(AppVersionManager_Factory.create(apiServiceProvider, scaniaTravelPreferencesProvider));
    this.pushRepositoryProvider = DoubleCheck.provider(PushRepository_Factory.create(apiServiceProvider));
    this.databaseCallbackProvider = DoubleCheck.provider(DatabaseCallback_Factory.create());
    this.provideAppProvider = DoubleCheck.provider(AppModule_ProvideAppFactory.create(appModuleParam));
    // The helper factory takes the callback and Application providers assigned just above. The
    // Database on the next line is built from this helper, so the three lines keep this order.
    this.provideDatabaseHelperProvider = DoubleCheck.provider(PersistenceModule_ProvideDatabaseHelperFactory.create(databaseCallbackProvider, provideAppProvider));
    this.provideDataBase$persistence_releaseProvider = DoubleCheck.provider(PersistenceModule_ProvideDataBase$persistence_releaseFactory.create(provideDatabaseHelperProvider));
    this.ticketRepositoryProvider = DoubleCheck.provider(TicketRepository_Factory.create(apiServiceProvider, scaniaTravelPreferencesProvider, provideDataBase$persistence_releaseProvider));
    this.notificationsRepositoryProvider = DoubleCheck.provider(NotificationsRepository_Factory.create(apiServiceProvider, provideDataBase$persistence_releaseProvider));
    this.eBikeStationsRepositoryProvider = DoubleCheck.provider(EBikeStationsRepository_Factory.create(apiServiceProvider));
    // DirectionsRepository takes the e-bike stations provider, so that provider must be assigned
    // on the line before.
    this.directionsRepositoryProvider = DoubleCheck.provider(DirectionsRepository_Factory.create(apiServiceProvider, scaniaTravelPreferencesProvider, eBikeStationsRepositoryProvider));
    this.busStopRepositoryProvider = DoubleCheck.provider(BusStopRepository_Factory.create(apiServiceProvider));
    this.restaurantsRepositoryProvider = DoubleCheck.provider(RestaurantsRepository_Factory.create(apiServiceProvider));
    // BuildingsRepository depends on RestaurantsRepository, which is wired one line earlier.
    this.buildingsRepositoryProvider = DoubleCheck.provider(BuildingsRepository_Factory.create(apiServiceProvider, restaurantsRepositoryProvider));
    this.provideClockProvider = DoubleCheck.provider(AppModule_ProvideClockFactory.create(appModuleParam));
    this.vehiclesRepositoryProvider = DoubleCheck.provider(VehiclesRepository_Factory.create(apiServiceProvider, provideClockProvider));
    this.tripRepositoryProvider = DoubleCheck.provider(TripRepository_Factory.create(apiServiceProvider));
    this.departuresRepositoryProvider = DoubleCheck.provider(DeparturesRepository_Factory.create(apiServiceProvider));
    this.mapEventManagerProvider = DoubleCheck.provider(MapEventManager_Factory.create());
    this.permissionHelperProvider = DoubleCheck.provider(PermissionHelper_Factory.create(provideAppContextProvider));
    // The location manager takes the permission helper from the line above, along with the context
    // and preferences.
    this.scaniaLocationManagerProvider = DoubleCheck.provider(ScaniaLocationManager_Factory.create(provideAppContextProvider, permissionHelperProvider, scaniaTravelPreferencesProvider));
    // The argument order follows this factory's create parameters. FavoritesRepository below takes
    // the same providers in a different order.
    this.recentSearchesRepositoryProvider = DoubleCheck.provider(RecentSearchesRepository_Factory.create(provideDataBase$persistence_releaseProvider, buildingsRepositoryProvider, busStopRepositoryProvider, eBikeStationsRepositoryProvider, restaurantsRepositoryProvider));
    this.favoritesRepositoryProvider = DoubleCheck.provider(FavoritesRepository_Factory.create(provideDataBase$persistence_releaseProvider, buildingsRepositoryProvider, busStopRepositoryProvider, restaurantsRepositoryProvider, eBikeStationsRepositoryProvider));
    // Needs the location manager wired above, and so indirectly the permission helper and context.
    this.positionLoggerProvider = DoubleCheck.provider(PositionLogger_Factory.create(scaniaLocationManagerProvider, apiServiceProvider, scaniaTravelPreferencesProvider));
    this.calendarRepositoryProvider = DoubleCheck.provider(CalendarRepository_Factory.create(provideAppContextProvider, buildingsRepositoryProvider, scaniaTravelPreferencesProvider));
    this.mapMarkerTagFactoryProvider = DoubleCheck.provider(MapMarkerTagFactory_Factory.create(provideAppContextProvider));
  }

  // Fills the activity's injected fields from the cached providers; until this runs those fields
  // stay null.
  @Override
  public void inject(OnboardingActivity onboardingActivity) {
    injectOnboardingActivity(onboardingActivity);
  }

  @Override
  public void inject(ScaniaTravelApplication scaniaTravelApplication) {
    // On a first call, fetching the version manager and push repository builds ApiService and its
    // whole network chain.
    injectScaniaTravelApplication(scaniaTravelApplication);
  }

  @Override
  public void inject(EngineeringSettingsFragment engineeringSettingsFragment) {
    injectEngineeringSettingsFragment(engineeringSettingsFragment);
  }

  // Each accessor below returns its provider's get(). All of these providers are
  // DoubleCheck-wrapped, so repeated calls on one component return the same object, built on the
  // first call.
  @Override
  public DirectionsRepository directionsRepository() {
    return directionsRepositoryProvider.get();
  }

  @Override
  public BusStopRepository busStopRepository() {
    return busStopRepositoryProvider.get();
  }

  @Override
  public BuildingsRepository buildingsRepository() {
    return buildingsRepositoryProvider.get();
  }

  @Override
  public VehiclesRepository vehiclesRepository() {
    return vehiclesRepositoryProvider.get();
  }

  @Override
  public TripRepository tripRepository() {
    return tripRepositoryProvider.get();
  }

  @Override
  public DeparturesRepository departuresRepository() {
    return departuresRepositoryProvider.get();
  }

  @Override
  public MapEventManager mapEventManager() {
    return mapEventManagerProvider.get();
  }

  @Override
  public ApiService apiService() {
    return apiServiceProvider.get();
  }

  // application() and context() come from two separate AppModule provide methods.
  @Override
  public Application application() {
    return provideAppProvider.get();
  }

  @Override
  public Clock clock() {
    return provideClockProvider.get();
  }

  @Override
  public Context context() {
    return provideAppContextProvider.get();
  }

  @Override
  public ScaniaLocationManager scaniaLocationManager() {
    return scaniaLocationManagerProvider.get();
  }

  @Override
  public RecentSearchesRepository recentSearchesRepository() {
    return recentSearchesRepositoryProvider.get();
  }

  @Override
  public FavoritesRepository favoritesRepository() {
    return favoritesRepositoryProvider.get();
  }

  @Override
  public ScaniaTravelPreferences preferences() {
    return scaniaTravelPreferencesProvider.get();
  }

  @Override
  public PositionLogger positionLogger() {
    return positionLoggerProvider.get();
  }

  @Override
  public CalendarRepository calendarRepository() {
    return calendarRepositoryProvider.get();
  }

  @Override
  public PermissionHelper permissionHelper() {
    return permissionHelperProvider.get();
  }

  @Override
  public RestaurantsRepository restaurantsRepository() {
    return restaurantsRepositoryProvider.get();
  }

  @Override
  public TicketRepository ticketRepository() {
    return ticketRepositoryProvider.get();
  }

  @Override
  public EBikeStationsRepository eBikeStationsRepository() {
    return eBikeStationsRepositoryProvider.get();
  }

  @Override
  public NotificationsRepository notificationsRepository() {
    return notificationsRepositoryProvider.get();
  }

  @Override
  public MapMarkerTagFactory mapMarkerTagFactory() {
    return mapMarkerTagFactoryProvider.get();
  }

  @Override
  public EnvironmentManager environmentManager() {
    return environmentManagerProvider.get();
  }

  @Override
  public PushRepository pushRepository() {
    return pushRepositoryProvider.get();
  }

  // Only the preferences field is set; the shared preferences instance is the same one given to
  // every other consumer.
  private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
    OnboardingActivity_MembersInjector.injectPreferences(instance, scaniaTravelPreferencesProvider.get());
    return instance;
  }

  private ScaniaTravelApplication injectScaniaTravelApplication(
      ScaniaTravelApplication instance) {
    // The version manager is set before the push repository. If building it throws, the push
    // repository field is left unset.
    ScaniaTravelApplication_MembersInjector.injectAppVersionManager(instance, appVersionManagerProvider.get());
    ScaniaTravelApplication_MembersInjector.injectPushRepository(instance, pushRepositoryProvider.get());
    return instance;
  }

  private EngineeringSettingsFragment injectEngineeringSettingsFragment(
      EngineeringSettingsFragment instance) {
    // Five fields are set in turn from cached providers. Ticket and notification repositories open
    // the Database on first use, and every repository here reaches the network chain.
    EngineeringSettingsFragment_MembersInjector.injectPreferences(instance, scaniaTravelPreferencesProvider.get());
    EngineeringSettingsFragment_MembersInjector.injectTicketRepository(instance, ticketRepositoryProvider.get());
    EngineeringSettingsFragment_MembersInjector.injectNotificationsRepository(instance, notificationsRepositoryProvider.get());
    EngineeringSettingsFragment_MembersInjector.injectEnvironmentManager(instance, environmentManagerProvider.get());
    EngineeringSettingsFragment_MembersInjector.injectPushRepository(instance, pushRepositoryProvider.get());
    return instance;
  }

  // Collects the modules before build(). Only AppModule is kept; it is the one module initialize
  // receives.
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * A null module fails here with a NullPointerException rather than later in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The network providers are created from static factories without a module instance, so the
     * argument is only null-checked and not stored.
     */
    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * The persistence providers likewise come from static factories, so this module is only
     * null-checked.
     */
    @Deprecated
    public Builder persistenceModule(PersistenceModule persistenceModule) {
      Preconditions.checkNotNull(persistenceModule);
      return this;
    }

    /**
     * Throws IllegalStateException if appModule(...) was never called. Each build() returns a new
     * component with its own set of single instances.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
