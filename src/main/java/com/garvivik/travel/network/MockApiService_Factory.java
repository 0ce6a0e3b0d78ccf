/*
 * Builds MockApiService around a MockRetrofit taken from the stored provider. Every get() call
 * reads the provider again and creates a separate service. create() wraps a provider without
 * reading it.
 */
package com.garvivik.travel.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.mock.MockRetrofit;

public final class MockApiService_Factory implements Factory<MockApiService> {
  private final Provider<MockRetrofit> mockRetrofitProvider;

  public MockApiService_Factory(Provider<MockRetrofit> mockRetrofitProvider) {
    this.mockRetrofitProvider = mockRetrofitProvider;
  }

  @Override
  public MockApiService get() {
    return new MockApiService(mockRetrofitProvider.get());
  }

  public static Factory<MockApiService> create(Provider<MockRetrofit> mockRetrofitProvider) {
    return new MockApiService_Factory(mockRetrofitProvider);
  }
}
