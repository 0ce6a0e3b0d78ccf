/*
 * Creates TripRepository objects: get() pulls an ApiService from the stored provider and passes it
 * to newInstance, which calls the constructor.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TripRepository_Factory implements Factory<TripRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public TripRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TripRepository get() {
    // Every call yields a new repository, and whether the ApiService is reused depends only on the
    // provider.
    return newInstance(apiServiceProvider.get());
  }

  public static TripRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new TripRepository_Factory(apiServiceProvider);
  }

  public static TripRepository newInstance(ApiService apiService) {
    return new TripRepository(apiService);
  }
}
