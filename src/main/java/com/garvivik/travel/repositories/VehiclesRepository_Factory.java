/*
 * Supplies VehiclesRepository instances from an ApiService provider and a threetenbp Clock
 * provider. get() resolves both and passes them to newInstance, which constructs the repository.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.threeten.bp.Clock;

public final class VehiclesRepository_Factory implements Factory<VehiclesRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Clock> clockProvider;

  public VehiclesRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Clock> clockProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public VehiclesRepository get() {
    // Because the Clock comes from a provider, the time source seen by the repository is decided
    // by its binding, for example a fixed clock in tests.
    return newInstance(apiServiceProvider.get(), clockProvider.get());
  }

  public static VehiclesRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Clock> clockProvider) {
    return new VehiclesRepository_Factory(apiServiceProvider, clockProvider);
  }

  public static VehiclesRepository newInstance(ApiService apiService, Clock clock) {
    return new VehiclesRepository(apiService, clock);
  }
}
