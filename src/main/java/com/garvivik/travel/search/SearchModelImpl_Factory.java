/*
 * Builds SearchModelImpl instances from six providers: get pulls one value from each provider and
 * passes the values to newInstance, which calls the constructor with the arguments in a fixed
 * order. The factory keeps no instance, so every get returns a new model and asks every provider
 * again; caching is left to whatever wraps the factory. The static create and the public
 * constructor are interchangeable ways to build the factory.
 */
package com.garvivik.travel.search;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.BuildingsRepository;
import com.garvivik.travel.repositories.CalendarRepository;
import com.garvivik.travel.repositories.DirectionsRepository;
import com.garvivik.travel.repositories.RecentSearchesRepository;
import com.garvivik.travel.util.PermissionHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchModelImpl_Factory implements Factory<SearchModelImpl> {
  private final Provider<DirectionsRepository> directionsRepositoryProvider;

  private final Provider<RecentSearchesRepository> recentSearchesRepositoryProvider;

  private final Provider<CalendarRepository> calendarRepositoryProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  private final Provider<BuildingsRepository> buildingsRepositoryProvider;

  /**
   * Stores the providers without calling them, so building the factory never touches the
   * underlying services.
   */
  public SearchModelImpl_Factory(
      Provider<DirectionsRepository> directionsRepositoryProvider,
      Provider<RecentSearchesRepository> recentSearchesRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider) {
    this.directionsRepositoryProvider = directionsRepositoryProvider;
    this.recentSearchesRepositoryProvider = recentSearchesRepositoryProvider;
    this.calendarRepositoryProvider = calendarRepositoryProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.preferencesProvider = preferencesProvider;
    this.buildingsRepositoryProvider = buildingsRepositoryProvider;
  }

  @Override
  public SearchModelImpl get() {
    // Providers are read left to right in parameter order. If one throws, for example the null
    // check in an AppComponent adapter, the later providers are not called and no model is built.
    return newInstance(
        directionsRepositoryProvider.get(),
        recentSearchesRepositoryProvider.get(),
        calendarRepositoryProvider.get(),
        permissionHelperProvider.get(),
        preferencesProvider.get(),
        buildingsRepositoryProvider.get());
  }

  /**
   * Static entry point used by the component; equivalent to calling the constructor.
   */
  public static SearchModelImpl_Factory create(
      Provider<DirectionsRepository> directionsRepositoryProvider,
      Provider<RecentSearchesRepository> recentSearchesRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider) {
    return new SearchModelImpl_Factory(
        directionsRepositoryProvider,
        recentSearchesRepositoryProvider,
        calendarRepositoryProvider,
        permissionHelperProvider,
        preferencesProvider,
        buildingsRepositoryProvider);
  }

  /**
   * Proxies {@link SearchModelImpl#SearchModelImpl(DirectionsRepository, RecentSearchesRepository,
   * CalendarRepository, PermissionHelper, ScaniaTravelPreferences, BuildingsRepository)}.
   */
  public static SearchModelImpl newInstance(
      DirectionsRepository directionsRepository,
      RecentSearchesRepository recentSearchesRepository,
      CalendarRepository calendarRepository,
      PermissionHelper permissionHelper,
      ScaniaTravelPreferences preferences,
      BuildingsRepository buildingsRepository) {
    // Does no null checks, so whatever the caller passes, including null, reaches the constructor
    // unchanged.
    return new SearchModelImpl(
        directionsRepository,
        recentSearchesRepository,
        calendarRepository,
        permissionHelper,
        preferences,
        buildingsRepository);
  }
}
