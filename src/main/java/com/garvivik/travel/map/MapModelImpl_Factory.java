/*
 * Builds MapModelImpl objects from five repositories. create stores the five providers; get()
 * pulls one value from each and passes them to newInstance, which calls the constructor. No
 * instance is cached here, so each get() yields a new model, and DaggerMapComponent wraps this
 * factory in DoubleCheck to share one.
 */
package com.garvivik.travel.map;

import com.garvivik.travel.repositories.BuildingsRepository;
import com.garvivik.travel.repositories.BusStopRepository;
import com.garvivik.travel.repositories.EBikeStationsRepository;
import com.garvivik.travel.repositories.TripRepository;
import com.garvivik.travel.repositories.VehiclesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapModelImpl_Factory implements Factory<MapModelImpl> {
  private final Provider<BusStopRepository> busStopRepositoryProvider;

  private final Provider<VehiclesRepository> vehiclesRepositoryProvider;

  private final Provider<BuildingsRepository> buildingsRepositoryProvider;

  private final Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  public MapModelImpl_Factory(
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<VehiclesRepository> vehiclesRepositoryProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.busStopRepositoryProvider = busStopRepositoryProvider;
    this.vehiclesRepositoryProvider = vehiclesRepositoryProvider;
    this.buildingsRepositoryProvider = buildingsRepositoryProvider;
    this.eBikeStationsRepositoryProvider = eBikeStationsRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  @Override
  public MapModelImpl get() {
    // Providers are read left to right: bus stops, vehicles, buildings, e-bike stations, trips. If
    // one throws, for example a forwarding provider that got null from AppComponent, the later
    // providers are not called and no model is built.
    return newInstance(busStopRepositoryProvider.get(), vehiclesRepositoryProvider.get(), buildingsRepositoryProvider.get(), eBikeStationsRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  /**
   * Stores the providers without calling them, so no repository is fetched until get().
   */
  public static MapModelImpl_Factory create(
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<VehiclesRepository> vehiclesRepositoryProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new MapModelImpl_Factory(busStopRepositoryProvider, vehiclesRepositoryProvider, buildingsRepositoryProvider, eBikeStationsRepositoryProvider, tripRepositoryProvider);
  }

  /**
   * Static entry point for callers that already hold the repositories; it bypasses the providers
   * entirely.
   */
  public static MapModelImpl newInstance(BusStopRepository busStopRepository,
      VehiclesRepository vehiclesRepository, BuildingsRepository buildingsRepository,
      EBikeStationsRepository eBikeStationsRepository, TripRepository tripRepository) {
    return new MapModelImpl(busStopRepository, vehiclesRepository, buildingsRepository, eBikeStationsRepository, tripRepository);
  }
}
