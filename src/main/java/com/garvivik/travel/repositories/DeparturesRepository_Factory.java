/*
 * Creates DeparturesRepository objects by pulling an ApiService from the stored provider on each
 * get() and passing it to newInstance, which calls the constructor.
 */
package com.garvivik.travel.repositories;

import com.garvivik.travel.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeparturesRepository_Factory implements Factory<DeparturesRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public DeparturesRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DeparturesRepository get() {
    // A new repository is returned per call, and sharing of the ApiService depends on the
    // provider's binding.
    return newInstance(apiServiceProvider.get());
  }

  public static DeparturesRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new DeparturesRepository_Factory(apiServiceProvider);
  }

  public static DeparturesRepository newInstance(ApiService apiService) {
    return new DeparturesRepository(apiService);
  }
}
