/*
 * Supplies TicketRepository instances from providers of ApiService, ScaniaTravelPreferences and
 * Database. get() resolves the three providers and forwards them in the order API, preferences,
 * database to newInstance, which constructs the repository. create builds the factory from the
 * same providers.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;
import com.garvivik.travel.persistence.Database;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketRepository_Factory implements Factory<TicketRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  private final Provider<Database> databaseProvider;

  public TicketRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider, Provider<Database> databaseProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesProvider = preferencesProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TicketRepository get() {
    // Each call resolves every provider, so any Database or preferences sharing comes from the
    // bindings behind the providers.
    return newInstance(apiServiceProvider.get(), preferencesProvider.get(), databaseProvider.get());
  }

  public static TicketRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider, Provider<Database> databaseProvider) {
    return new TicketRepository_Factory(apiServiceProvider, preferencesProvider, databaseProvider);
  }

  /**
   * This order differs from NotificationsRepository, where Database follows ApiService directly,
   * and it has to match the TicketRepository constructor.
   */
  public static TicketRepository newInstance(ApiService apiService,
      ScaniaTravelPreferences preferences, Database database) {
    return new TicketRepository(apiService, preferences, database);
  }
}
