/*
 * Builds a HeaderInterceptor for the Dagger graph, reading one EnvironmentManager from the
 * supplied provider on each get call, so each call yields a new interceptor.
 */
package com.garvivik.travel.network.util;

import com.garvivik.travel.network.EnvironmentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeaderInterceptor_Factory implements Factory<HeaderInterceptor> {
  private final Provider<EnvironmentManager> environmentManagerProvider;

  public HeaderInterceptor_Factory(Provider<EnvironmentManager> environmentManagerProvider) {
    this.environmentManagerProvider = environmentManagerProvider;
  }

  @Override
  public HeaderInterceptor get() {
    // The provider is read at get time, not at construction, so whether interceptors share an
    // EnvironmentManager depends on that provider.
    return new HeaderInterceptor(environmentManagerProvider.get());
  }

  public static Factory<HeaderInterceptor> create(
      Provider<EnvironmentManager> environmentManagerProvider) {
    return new HeaderInterceptor_Factory(environmentManagerProvider);
  }
}
