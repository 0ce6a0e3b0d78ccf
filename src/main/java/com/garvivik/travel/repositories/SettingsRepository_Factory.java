/*
 * Creates SettingsRepository objects: each get() fetches an ApiService from the stored provider
 * and passes it to newInstance, which calls the repository constructor.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public SettingsRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public SettingsRepository get() {
    // A new repository is returned per call, and only the provider's binding determines whether
    // ApiService instances are shared.
    return newInstance(apiServiceProvider.get());
  }

  public static SettingsRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new SettingsRepository_Factory(apiServiceProvider);
  }

  public static SettingsRepository newInstance(ApiService apiService) {
    return new SettingsRepository(apiService);
  }
}
