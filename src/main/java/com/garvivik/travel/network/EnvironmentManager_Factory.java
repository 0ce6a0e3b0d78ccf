/*
 * Builds EnvironmentManager from a NetworkPreferences provider. The provider is read only when
 * get() runs, and each call constructs a new manager. create() just wraps the provider as a
 * Factory.
 */
package com.garvivik.travel.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnvironmentManager_Factory implements Factory<EnvironmentManager> {
  private final Provider<NetworkPreferences> networkPreferencesProvider;

  public EnvironmentManager_Factory(Provider<NetworkPreferences> networkPreferencesProvider) {
    this.networkPreferencesProvider = networkPreferencesProvider;
  }

  @Override
  public EnvironmentManager get() {
    return new EnvironmentManager(networkPreferencesProvider.get());
  }

  public static Factory<EnvironmentManager> create(
      Provider<NetworkPreferences> networkPreferencesProvider) {
    return new EnvironmentManager_Factory(networkPreferencesProvider);
  }
}
