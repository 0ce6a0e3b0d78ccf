/*
 * Builds ScaniaLocationManager from a Context, a PermissionHelper and the preferences. get()
 * resolves all three providers on every call and passes them to newInstance, so each call creates
 * a new manager. newInstance lets a caller holding the three dependencies build one without
 * providers.
 */
package com.garvivik.travel.util;

import android.content.Context;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScaniaLocationManager_Factory implements Factory<ScaniaLocationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public ScaniaLocationManager_Factory(
      Provider<Context> contextProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ScaniaLocationManager get() {
    // Providers are read left to right, so the Context, then the PermissionHelper, then the
    // preferences are resolved, and a failure in an earlier one stops the later ones.
    return newInstance(contextProvider.get(), permissionHelperProvider.get(), preferencesProvider.get());
  }

  public static ScaniaLocationManager_Factory create(
      Provider<Context> contextProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new ScaniaLocationManager_Factory(contextProvider, permissionHelperProvider, preferencesProvider);
  }

  public static ScaniaLocationManager newInstance(
      Context context, PermissionHelper permissionHelper, ScaniaTravelPreferences preferences) {
    return new ScaniaLocationManager(context, permissionHelper, preferences);
  }
}
