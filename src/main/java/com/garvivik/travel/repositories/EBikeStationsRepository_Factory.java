/*
 * Creates EBikeStationsRepository objects: get() fetches an ApiService from the stored provider
 * and passes it to newInstance, which constructs the repository.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EBikeStationsRepository_Factory implements Factory<EBikeStationsRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public EBikeStationsRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public EBikeStationsRepository get() {
    // Each call builds a new repository, and the provider alone decides whether the ApiService
    // instance is shared.
    return newInstance(apiServiceProvider.get());
  }

  public static EBikeStationsRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new EBikeStationsRepository_Factory(apiServiceProvider);
  }

  public static EBikeStationsRepository newInstance(ApiService apiService) {
    return new EBikeStationsRepository(apiService);
  }
}
