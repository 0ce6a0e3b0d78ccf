/*
 * Builds PositionLogger instances from three providers. get() asks each provider once, in the
 * order location manager, API service, preferences, and passes the results to the static
 * newInstance, which calls the constructor. Callers can use create to wrap providers in a factory,
 * or call newInstance directly with ready values.
 */
package com.garvivik.travel.pathfinding;

import com.garvivik.travel.network.ApiService;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PositionLogger_Factory implements Factory<PositionLogger> {
  private final Provider<ScaniaLocationManager> locationManagerProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public PositionLogger_Factory(Provider<ScaniaLocationManager> locationManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PositionLogger get() {
    // Nothing is cached here: every get() constructs a new PositionLogger, so sharing one instance
    // needs a caching provider wrapped around this factory.
    return newInstance(locationManagerProvider.get(), apiServiceProvider.get(), preferencesProvider.get());
  }

  public static PositionLogger_Factory create(
      Provider<ScaniaLocationManager> locationManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new PositionLogger_Factory(locationManagerProvider, apiServiceProvider, preferencesProvider);
  }

  public static PositionLogger newInstance(ScaniaLocationManager locationManager,
      ApiService apiService, ScaniaTravelPreferences preferences) {
    return new PositionLogger(locationManager, apiService, preferences);
  }
}
