/*
 * Creates BusStopRepository objects: get() takes an ApiService from the stored provider and hands
 * it to newInstance, which constructs the repository.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusStopRepository_Factory implements Factory<BusStopRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public BusStopRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public BusStopRepository get() {
    // A new repository is built on every call, and only the provider decides whether the
    // ApiService is shared.
    return newInstance(apiServiceProvider.get());
  }

  public static BusStopRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new BusStopRepository_Factory(apiServiceProvider);
  }

  public static BusStopRepository newInstance(ApiService apiService) {
    return new BusStopRepository(apiService);
  }
}
