/*
 * Supplies DirectionsRepository instances from providers of ApiService, ScaniaTravelPreferences
 * and EBikeStationsRepository. get() resolves each provider once and passes the three values, in
 * the order ApiService, preferences, e-bike repository, to newInstance, which calls the
 * constructor. create builds a factory from the same three providers, and newInstance builds a
 * repository without going through providers.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DirectionsRepository_Factory implements Factory<DirectionsRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  private final Provider<EBikeStationsRepository> eBikeStationRepositoryProvider;

  public DirectionsRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider,
      Provider<EBikeStationsRepository> eBikeStationRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesProvider = preferencesProvider;
    this.eBikeStationRepositoryProvider = eBikeStationRepositoryProvider;
  }

  @Override
  public DirectionsRepository get() {
    // Resolving the EBikeStationsRepository provider here may build that repository and its
    // ApiService too, unless the provider is bound to a shared instance.
    return newInstance(apiServiceProvider.get(), preferencesProvider.get(), eBikeStationRepositoryProvider.get());
  }

  public static DirectionsRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider,
      Provider<EBikeStationsRepository> eBikeStationRepositoryProvider) {
    return new DirectionsRepository_Factory(apiServiceProvider, preferencesProvider, eBikeStationRepositoryProvider);
  }

  /**
   * The positional order must stay aligned with the DirectionsRepository constructor signature.
   */
  public static DirectionsRepository newInstance(ApiService apiService,
      ScaniaTravelPreferences preferences, EBikeStationsRepository eBikeStationsRepository) {
    return new DirectionsRepository(apiService, preferences, eBikeStationsRepository);
  }
}
