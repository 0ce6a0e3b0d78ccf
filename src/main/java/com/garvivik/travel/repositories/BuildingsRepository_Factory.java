/*
 * Supplies BuildingsRepository instances from two providers, one for ApiService and one for
 * RestaurantsRepository. get() resolves both providers and passes the results, in that order, to
 * newInstance, which calls the repository constructor. create is a static shortcut to the factory
 * constructor.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuildingsRepository_Factory implements Factory<BuildingsRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<RestaurantsRepository> restaurantsRepositoryProvider;

  public BuildingsRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.restaurantsRepositoryProvider = restaurantsRepositoryProvider;
  }

  @Override
  public BuildingsRepository get() {
    // Each provider is queried once per call, so whether repositories share one
    // RestaurantsRepository is decided by how that provider is bound, not by this factory.
    return newInstance(apiServiceProvider.get(), restaurantsRepositoryProvider.get());
  }

  public static BuildingsRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider) {
    return new BuildingsRepository_Factory(apiServiceProvider, restaurantsRepositoryProvider);
  }

  public static BuildingsRepository newInstance(ApiService apiService,
      RestaurantsRepository restaurantsRepository) {
    return new BuildingsRepository(apiService, restaurantsRepository);
  }
}
