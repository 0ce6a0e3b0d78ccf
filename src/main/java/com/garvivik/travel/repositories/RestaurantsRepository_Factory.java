/*
 * Builds RestaurantsRepository for dependency injection. Each get call takes an ApiService from
 * the stored provider and hands it to newInstance, so every call returns a new repository.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies RestaurantsRepository from a single ApiService provider.
 */
public final class RestaurantsRepository_Factory implements Factory<RestaurantsRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public RestaurantsRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RestaurantsRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static RestaurantsRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new RestaurantsRepository_Factory(apiServiceProvider);
  }

  /**
   * Builds the repository straight from an ApiService, without a provider, for callers that
   * already hold one.
   */
  public static RestaurantsRepository newInstance(ApiService apiService) {
    return new RestaurantsRepository(apiService);
  }
}
