/*
 * Builds the object graph for the location picker screen and fills a LocationPickerFragment with
 * its presenter and picker mode. The Builder takes a LocationPickerModule and an AppComponent, and
 * the constructor hands both to initialize, which wires providers but creates nothing yet. Ten
 * repository and service providers forward to the AppComponent and feed the model factory. The
 * model, filter, mode and presenter are each wrapped in DoubleCheck, so each is built once per
 * component on first use. inject then pulls the presenter, which pulls the model and in turn every
 * AppComponent dependency, and sets it and the mode on the fragment.
 */
package com.garvivik.travel.search.locationpicker;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.BuildingsRepository;
import com.garvivik.travel.repositories.BusStopRepository;
import com.garvivik.travel.repositories.CalendarRepository;
import com.garvivik.travel.repositories.EBikeStationsRepository;
import com.garvivik.travel.repositories.FavoritesRepository;
import com.garvivik.travel.repositories.RecentSearchesRepository;
import com.garvivik.travel.repositories.RestaurantsRepository;
import com.garvivik.travel.util.PermissionHelper;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The raw Provider casts in initialize need these suppressions, because a Provider of an Impl type
 * is not a Provider of its interface under Java generics.
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DaggerLocationPickerComponent implements LocationPickerComponent {
  // The ten fields from here through preferencesProvider hold adapters that call the AppComponent
  // again on every get; none of them caches a value.
  private Provider<BusStopRepository> busStopRepositoryProvider;

  private Provider<BuildingsRepository> buildingsRepositoryProvider;

  private Provider<RecentSearchesRepository> recentSearchesRepositoryProvider;

  private Provider<FavoritesRepository> favoritesRepositoryProvider;

  private Provider<CalendarRepository> calendarRepositoryProvider;

  private Provider<RestaurantsRepository> restaurantsRepositoryProvider;

  private Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

  private Provider<PermissionHelper> permissionHelperProvider;

  private Provider<ScaniaLocationManager> scaniaLocationManagerProvider;

  private Provider<ScaniaTravelPreferences> preferencesProvider;

  // Unscoped. Each get builds a new model, so it is read only through bindModelProvider, which
  // caches the result.
  private Provider<LocationPickerModelImpl> locationPickerModelImplProvider;

  // Holds the single model instance per component. It is typed as the interface, and the presenter
  // factory receives it.
  private Provider<LocationPickerModel> bindModelProvider;

  // Cached, so the filter comes from the module at most once per component.
  private Provider<Filter> provideFilter$scania_go_2_4_1_81_releaseProvider;

  // Cached, and shared by the presenter factory and injectLocationPickerFragment. Both therefore
  // receive the same PickerMode instance.
  private Provider<PickerMode> providePickerMode$scania_go_2_4_1_81_releaseProvider;

  private Provider<LocationPickerPresenterImpl> locationPickerPresenterImplProvider;

  // The cached presenter. Repeated inject calls on one component hand every fragment the same
  // presenter.
  private Provider<LocationPickerPresenter> bindPresenterProvider;

  // Private, so instances come only from Builder.build, which has already checked that both
  // arguments are set.
  private DaggerLocationPickerComponent(LocationPickerModule locationPickerModuleParam,
      AppComponent appComponentParam) {
    initialize(locationPickerModuleParam, appComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Assignment order matters, because each factory stores the provider references it is given at
  // create time. A field read before its assignment would be null, and that factory would throw on
  // its first get.
  @SuppressWarnings("unchecked")
  private void initialize(final LocationPickerModule locationPickerModuleParam,
      final AppComponent appComponentParam) {
    this.busStopRepositoryProvider = new com_garvivik_travel_main_AppComponent_busStopRepository(appComponentParam);
    this.buildingsRepositoryProvider = new com_garvivik_travel_main_AppComponent_buildingsRepository(appComponentParam);
    this.recentSearchesRepositoryProvider = new com_garvivik_travel_main_AppComponent_recentSearchesRepository(appComponentParam);
    this.favoritesRepositoryProvider = new com_garvivik_travel_main_AppComponent_favoritesRepository(appComponentParam);
    this.calendarRepositoryProvider = new com_garvivik_travel_main_AppComponent_calendarRepository(appComponentParam);
    this.restaurantsRepositoryProvider = new com_garvivik_travel_main_AppComponent_restaurantsRepository(appComponentParam);
    this.eBikeStationsRepositoryProvider = new com_garvivik_travel_main_AppComponent_eBikeStationsRepository(appComponentParam);
    this.permissionHelperProvider = new com_garvivik_travel_main_AppComponent_permissionHelper(appComponentParam);
    this.scaniaLocationManagerProvider = new com_garvivik_travel_main_AppComponent_scaniaLocationManager(appComponentParam);
    this.preferencesProvider = new com_garvivik_travel_main_AppComponent_preferences(appComponentParam);
    // The argument order must match the LocationPickerModelImpl_Factory parameters one for one.
    // scaniaLocationManagerProvider lands in that factory's locationManagerProvider slot.
    this.locationPickerModelImplProvider = LocationPickerModelImpl_Factory.create(busStopRepositoryProvider, buildingsRepositoryProvider, recentSearchesRepositoryProvider, favoritesRepositoryProvider, calendarRepositoryProvider, restaurantsRepositoryProvider, eBikeStationsRepositoryProvider, permissionHelperProvider, scaniaLocationManagerProvider, preferencesProvider);
    // DoubleCheck.provider memoizes the first get and is safe across threads. Without it each
    // presenter request would build a fresh model and query all ten AppComponent methods again.
    this.bindModelProvider = DoubleCheck.provider((Provider) locationPickerModelImplProvider);
    this.provideFilter$scania_go_2_4_1_81_releaseProvider = DoubleCheck.provider(LocationPickerModule_ProvideFilter$scania_go_2_4_1_81_releaseFactory.create(locationPickerModuleParam));
    this.providePickerMode$scania_go_2_4_1_81_releaseProvider = DoubleCheck.provider(LocationPickerModule_ProvidePickerMode$scania_go_2_4_1_81_releaseFactory.create(locationPickerModuleParam));
    // scaniaLocationManagerProvider goes in unwrapped. Each presenter build asks the AppComponent
    // for it again rather than reusing a cached value.
    this.locationPickerPresenterImplProvider = LocationPickerPresenterImpl_Factory.create((Provider) bindModelProvider, (Provider) provideFilter$scania_go_2_4_1_81_releaseProvider, (Provider) scaniaLocationManagerProvider, (Provider) providePickerMode$scania_go_2_4_1_81_releaseProvider);
    this.bindPresenterProvider = DoubleCheck.provider((Provider) locationPickerPresenterImplProvider);
  }

  // Nothing is built until this first call. The presenter chain then builds the model, which pulls
  // every AppComponent dependency once.
  @Override
  public void inject(LocationPickerFragment fragment) {
    injectLocationPickerFragment(fragment);
  }

  private LocationPickerFragment injectLocationPickerFragment(LocationPickerFragment instance) {
    // The presenter is set first; getting it also resolves the PickerMode through the cached mode
    // provider. The next line therefore receives that same cached instance.
    LocationPickerFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    LocationPickerFragment_MembersInjector.injectMode(instance, providePickerMode$scania_go_2_4_1_81_releaseProvider.get());
    return instance;
  }

  // Both setters must be called before build, in any order. Calling a setter twice keeps the last
  // value.
  public static final class Builder {
    private LocationPickerModule locationPickerModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Throws NullPointerException at once on null, so a missing module surfaces here rather than
     * during injection.
     */
    public Builder locationPickerModule(LocationPickerModule locationPickerModule) {
      this.locationPickerModule = Preconditions.checkNotNull(locationPickerModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the class whose setter was never
     * called. For example, calling only appComponent(...) fails on the LocationPickerModule check.
     */
    public LocationPickerComponent build() {
      Preconditions.checkBuilderRequirement(locationPickerModule, LocationPickerModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerLocationPickerComponent(locationPickerModule, appComponent);
    }
  }

  // Each adapter class from here to the end forwards one AppComponent accessor. It keeps only the
  // component reference and no result.
  private static class com_garvivik_travel_main_AppComponent_busStopRepository implements Provider<BusStopRepository> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_busStopRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BusStopRepository get() {
      // A null from the AppComponent throws NullPointerException with this message, so the
      // repository is never stored as null. The other nine adapters below follow the same pattern.
      return Preconditions.checkNotNull(appComponent.busStopRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_buildingsRepository implements Provider<BuildingsRepository> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_buildingsRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BuildingsRepository get() {
      return Preconditions.checkNotNull(appComponent.buildingsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_recentSearchesRepository implements Provider<RecentSearchesRepository> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_recentSearchesRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RecentSearchesRepository get() {
      return Preconditions.checkNotNull(appComponent.recentSearchesRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_favoritesRepository implements Provider<FavoritesRepository> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_favoritesRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FavoritesRepository get() {
      return Preconditions.checkNotNull(appComponent.favoritesRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_calendarRepository implements Provider<CalendarRepository> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_calendarRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public CalendarRepository get() {
      return Preconditions.checkNotNull(appComponent.calendarRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_restaurantsRepository implements Provider<RestaurantsRepository> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_restaurantsRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RestaurantsRepository get() {
      return Preconditions.checkNotNull(appComponent.restaurantsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_eBikeStationsRepository implements Provider<EBikeStationsRepository> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_eBikeStationsRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public EBikeStationsRepository get() {
      return Preconditions.checkNotNull(appComponent.eBikeStationsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_permissionHelper implements Provider<PermissionHelper> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_permissionHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PermissionHelper get() {
      return Preconditions.checkNotNull(appComponent.permissionHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_scaniaLocationManager implements Provider<ScaniaLocationManager> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_scaniaLocationManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ScaniaLocationManager get() {
      return Preconditions.checkNotNull(appComponent.scaniaLocationManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garvivik_travel_main_AppComponent_preferences implements Provider<ScaniaTravelPreferences> {
    private final AppComponent appComponent;

    com_garvivik_travel_main_AppComponent_preferences(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ScaniaTravelPreferences get() {
      return Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
