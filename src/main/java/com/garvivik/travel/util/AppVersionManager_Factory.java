/*
 * Builds AppVersionManager from an ApiService and the preferences. get() pulls one value from each
 * provider on every call and passes them to newInstance, so each get() returns a new manager
 * unless the caller caches it.
 */
package com.garvivik.travel.util;

import com.garvivik.travel.network.ApiService;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppVersionManager_Factory implements Factory<AppVersionManager> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public AppVersionManager_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AppVersionManager get() {
    // Argument order matches the constructor: the API service first, then the preferences, each
    // resolved when get() runs.
    return newInstance(apiServiceProvider.get(), preferencesProvider.get());
  }

  public static AppVersionManager_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new AppVersionManager_Factory(apiServiceProvider, preferencesProvider);
  }

  public static AppVersionManager newInstance(
      ApiService apiService, ScaniaTravelPreferences preferences) {
    return new AppVersionManager(apiService, preferences);
  }
}
