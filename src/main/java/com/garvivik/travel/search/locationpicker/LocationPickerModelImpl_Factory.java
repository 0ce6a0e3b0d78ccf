/*
 * Creates LocationPickerModelImpl from ten dependencies, each held as a Provider. Construction is
 * deferred until get is called. get resolves every provider and passes the values to newInstance,
 * which calls the constructor. The factory itself caches nothing, so each get yields a new model.
 * DaggerLocationPickerComponent wraps this factory in DoubleCheck to keep one model per component.
 */
package com.garvivik.travel.search.locationpicker;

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

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationPickerModelImpl_Factory implements Factory<LocationPickerModelImpl> {
  /**
   * The ten provider fields are fixed at construction. None is checked for null here; a null
   * provider fails only when get dereferences it.
   */
  private final Provider<BusStopRepository> busStopRepositoryProvider;

  private final Provider<BuildingsRepository> buildingsRepositoryProvider;

  private final Provider<RecentSearchesRepository> recentSearchesRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<CalendarRepository> calendarRepositoryProvider;

  private final Provider<RestaurantsRepository> restaurantsRepositoryProvider;

  private final Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<ScaniaLocationManager> locationManagerProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  /**
   * Stores the providers without calling them, so building the factory costs nothing and triggers
   * no repository creation.
   */
  public LocationPickerModelImpl_Factory(
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<RecentSearchesRepository> recentSearchesRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<ScaniaLocationManager> locationManagerProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.busStopRepositoryProvider = busStopRepositoryProvider;
    this.buildingsRepositoryProvider = buildingsRepositoryProvider;
    this.recentSearchesRepositoryProvider = recentSearchesRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.calendarRepositoryProvider = calendarRepositoryProvider;
    this.restaurantsRepositoryProvider = restaurantsRepositoryProvider;
    this.eBikeStationsRepositoryProvider = eBikeStationsRepositoryProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocationPickerModelImpl get() {
    // Java evaluates arguments left to right, so bus stops are fetched first and preferences last.
    // If any provider throws, for example an AppComponent adapter rejecting null, no model is
    // created, and the get calls to its left have already run.
    return newInstance(busStopRepositoryProvider.get(), buildingsRepositoryProvider.get(), recentSearchesRepositoryProvider.get(), favoritesRepositoryProvider.get(), calendarRepositoryProvider.get(), restaurantsRepositoryProvider.get(), eBikeStationsRepositoryProvider.get(), permissionHelperProvider.get(), locationManagerProvider.get(), preferencesProvider.get());
  }

  /**
   * Static entry point used by DaggerLocationPickerComponent.initialize. Its parameter order is
   * the contract that the component's call must follow exactly.
   */
  public static LocationPickerModelImpl_Factory create(
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<RecentSearchesRepository> recentSearchesRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<ScaniaLocationManager> locationManagerProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new LocationPickerModelImpl_Factory(busStopRepositoryProvider, buildingsRepositoryProvider, recentSearchesRepositoryProvider, favoritesRepositoryProvider, calendarRepositoryProvider, restaurantsRepositoryProvider, eBikeStationsRepositoryProvider, permissionHelperProvider, locationManagerProvider, preferencesProvider);
  }

  /**
   * Calls the constructor directly with already resolved values. It can be used without any
   * providers, for example to build a model by hand in a test.
   */
  public static LocationPickerModelImpl newInstance(BusStopRepository busStopRepository,
      BuildingsRepository buildingsRepository, RecentSearchesRepository recentSearchesRepository,
      FavoritesRepository favoritesRepository, CalendarRepository calendarRepository,
      RestaurantsRepository restaurantsRepository,
      EBikeStationsRepository eBikeStationsRepository, PermissionHelper permissionHelper,
      ScaniaLocationManager locationManager, ScaniaTravelPreferences preferences) {
    // Arguments pass straight through in declaration order. Reordering parameters of the same type
    // here, or in the constructor, would compile as long as types line up, yet would swap
    // dependencies.
    return new LocationPickerModelImpl(busStopRepository, buildingsRepository, recentSearchesRepository, favoritesRepository, calendarRepository, restaurantsRepository, eBikeStationsRepository, permissionHelper, locationManager, preferences);
  }
}
