/*
 * Supplies RecentSearchesRepository instances from the Database and four repository providers:
 * buildings, bus stops, e-bike stations and restaurants. get() resolves each provider once per
 * call and passes the results to newInstance in exactly that order, which calls the constructor.
 * create wraps the same providers in a factory, while newInstance builds a repository from objects
 * the caller already has.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.persistence.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecentSearchesRepository_Factory implements Factory<RecentSearchesRepository> {
  private final Provider<Database> databaseProvider;

  private final Provider<BuildingsRepository> buildingsRepositoryProvider;

  private final Provider<BusStopRepository> busStopRepositoryProvider;

  private final Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

  private final Provider<RestaurantsRepository> restaurantsRepositoryProvider;

  public RecentSearchesRepository_Factory(Provider<Database> databaseProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider) {
    this.databaseProvider = databaseProvider;
    this.buildingsRepositoryProvider = buildingsRepositoryProvider;
    this.busStopRepositoryProvider = busStopRepositoryProvider;
    this.eBikeStationsRepositoryProvider = eBikeStationsRepositoryProvider;
    this.restaurantsRepositoryProvider = restaurantsRepositoryProvider;
  }

  @Override
  public RecentSearchesRepository get() {
    // The e-bike provider comes before the restaurants provider here, unlike in
    // FavoritesRepository_Factory, so copying argument lists between the two factories needs care.
    return newInstance(databaseProvider.get(), buildingsRepositoryProvider.get(), busStopRepositoryProvider.get(), eBikeStationsRepositoryProvider.get(), restaurantsRepositoryProvider.get());
  }

  public static RecentSearchesRepository_Factory create(Provider<Database> databaseProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<BusStopRepository> busStopRepositoryProvider,
      Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider,
      Provider<RestaurantsRepository> restaurantsRepositoryProvider) {
    return new RecentSearchesRepository_Factory(databaseProvider, buildingsRepositoryProvider, busStopRepositoryProvider, eBikeStationsRepositoryProvider, restaurantsRepositoryProvider);
  }

  /**
   * The arguments are positional and typed, so swapping two repository parameters fails to
   * compile, but the order must still track the RecentSearchesRepository constructor.
   */
  public static RecentSearchesRepository newInstance(Database database,
      BuildingsRepository buildingsRepository, BusStopRepository busStopRepository,
      EBikeStationsRepository eBikeStationsRepository,
      RestaurantsRepository restaurantsRepository) {
    return new RecentSearchesRepository(database, buildingsRepository, busStopRepository, eBikeStationsRepository, restaurantsRepository);
  }
}
