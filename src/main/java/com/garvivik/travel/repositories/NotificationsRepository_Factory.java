/*
 * Creates NotificationsRepository objects from an ApiService provider and a Database provider.
 * get() resolves both and passes them, ApiService first, to newInstance, which calls the
 * repository constructor.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;
import com.garvivik.travel.persistence.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsRepository_Factory implements Factory<NotificationsRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Database> databaseProvider;

  public NotificationsRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Database> databaseProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NotificationsRepository get() {
    // Both providers are queried on every call, so the returned repository shares the Database
    // with other objects only if that provider is bound to one instance.
    return newInstance(apiServiceProvider.get(), databaseProvider.get());
  }

  public static NotificationsRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Database> databaseProvider) {
    return new NotificationsRepository_Factory(apiServiceProvider, databaseProvider);
  }

  public static NotificationsRepository newInstance(ApiService apiService, Database database) {
    return new NotificationsRepository(apiService, database);
  }
}
