/*
 * Builds ApiService from three providers: the HTTP client, the Moshi instance and the environment
 * manager. Constructing or creating the factory only stores the providers. Each get() call reads
 * all three and constructs a new ApiService.
 */
package com.garvivik.travel.network;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiService_Factory implements Factory<ApiService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<EnvironmentManager> environmentManagerProvider;

  public ApiService_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider, Provider<EnvironmentManager> environmentManagerProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
    this.environmentManagerProvider = environmentManagerProvider;
  }

  @Override
  public ApiService get() {
    // Java evaluates the arguments left to right, so the client provider is read first. An
    // exception from any provider stops the call before the later providers are read.
    return new ApiService(okHttpClientProvider.get(), moshiProvider.get(), environmentManagerProvider.get());
  }

  public static Factory<ApiService> create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider, Provider<EnvironmentManager> environmentManagerProvider) {
    return new ApiService_Factory(okHttpClientProvider, moshiProvider, environmentManagerProvider);
  }
}
