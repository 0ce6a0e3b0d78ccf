/*
 * Builds PushRepository objects: get() takes an ApiService from the stored provider and gives it
 * to newInstance, which constructs the repository.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushRepository_Factory implements Factory<PushRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public PushRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PushRepository get() {
    // A fresh repository is made per call, and any sharing of ApiService is decided by the
    // provider.
    return newInstance(apiServiceProvider.get());
  }

  public static PushRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new PushRepository_Factory(apiServiceProvider);
  }

  public static PushRepository newInstance(ApiService apiService) {
    return new PushRepository(apiService);
  }
}
