/*
 * Turns NetworkModule's OkHttpClient provider method into a Factory that takes a header
 * interceptor and network preferences from two providers. Nothing is read when the factory is
 * constructed or created. Each get() call reads both providers and asks the module for a client.
 */
package com.garvivik.travel.network;

import com.garvivik.travel.network.util.HeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClient$network_releaseFactory
    implements Factory<OkHttpClient> {
  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  private final Provider<NetworkPreferences> networkPreferencesProvider;

  public NetworkModule_ProvideOkHttpClient$network_releaseFactory(
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<NetworkPreferences> networkPreferencesProvider) {
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.networkPreferencesProvider = networkPreferencesProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is read before the preferences. A null client from the module fails here
    // with a NullPointerException carrying this message, so callers never receive null.
    return Preconditions.checkNotNull(
        NetworkModule.provideOkHttpClient$network_release(
            headerInterceptorProvider.get(), networkPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<NetworkPreferences> networkPreferencesProvider) {
    return new NetworkModule_ProvideOkHttpClient$network_releaseFactory(
        headerInterceptorProvider, networkPreferencesProvider);
  }
}
