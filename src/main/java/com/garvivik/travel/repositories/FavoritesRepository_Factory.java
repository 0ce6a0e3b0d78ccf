/*
 * Supplies FavoritesRepository instances from five providers: the Database and the buildings,
 * bus-stop, restaurants and e-bike station repositories. get() resolves every provider once per
 * call and forwards the results in that fixed order to newInstance, which calls the
 * FavoritesRepository constructor. create wraps the same five providers, and newInstance lets
 * callers pass ready objects directly.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.persistence.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritesRepository_Factory implements Factory<FavoritesRepository> {
  /**
   * The five provider fields are set once in the constructor and never reassigned, so one factory
   * always draws from the same bindings.
   */
  private final Provider<Database> databaseProvider;

  private final Provider<BuildingsRepository> buildingsRepositoryProvider;

  private final Provider<BusStopRepository> busStopRepositoryProvider;

  private final Provider<RestaurantsRepository> restaurantsRepositoryProvider;

  private final Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

  public FavoritesRepository_Factory(Provider<Database> databaseProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider) {
    this.databaseProvider = databaseProvider;
    this.buildingsRepositoryProvider = buildingsRepositoryProvider;
    this.busStopRepositoryProvider = busStopRepositoryProvider;
    this.restaurantsRepositoryProvider = restaurantsRepositoryProvider;
    this.eBikeStationsRepositoryProvider = eBikeStationsRepositoryProvider;
  }

  @Override
  public FavoritesRepository get() {
    // Because every dependency is fetched on each call, an unscoped binding for any of the four
    // repositories makes that repository, and whatever it depends on, be built again for each
    // FavoritesRepository.
    return newInstance(databaseProvider.get(), buildingsRepositoryProvider.get(), busStopRepositoryProvider.get(), restaurantsRepositoryProvider.get(), eBikeStationsRepositoryProvider.get());
  }

  public static FavoritesRepository_Factory create(Provider<Database> databaseProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider) {
    return new FavoritesRepository_Factory(databaseProvider, buildingsRepositoryProvider, busStopRepositoryProvider, restaurantsRepositoryProvider, eBikeStationsRepositoryProvider);
  }

  /**
   * Parameter order here is database, buildings, bus stops, restaurants, e-bike stations, and it
   * must match the constructor exactly.
   */
  public static FavoritesRepository newInstance(Database database,
      BuildingsRepository buildingsRepository, BusStopRepository busStopRepository,
      RestaurantsRepository restaurantsRepository,
      EBikeStationsRepository eBikeStationsRepository) {
    return new FavoritesRepository(database, buildingsRepository, busStopRepository, restaurantsRepository, eBikeStationsRepository);
  }
}
