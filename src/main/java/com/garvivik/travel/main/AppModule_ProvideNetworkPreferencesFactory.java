/*
 * Builds NetworkPreferences from the app's ScaniaTravelPreferences. get first resolves the
 * preferences provider, then passes the result to the module's provideNetworkPreferences through
 * the static helper, which throws a NullPointerException with a fixed message when the module
 * returns null.
 */
package com.garvivik.travel.main;

import com.garvivik.travel.network.NetworkPreferences;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNetworkPreferencesFactory implements Factory<NetworkPreferences> {
  private final AppModule module;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public AppModule_ProvideNetworkPreferencesFactory(AppModule module,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NetworkPreferences get() {
    // The preferences provider is asked on each get and nothing is stored here, so repeated calls
    // can yield distinct NetworkPreferences objects unless the module itself returns the same one.
    return provideNetworkPreferences(module, preferencesProvider.get());
  }

  public static AppModule_ProvideNetworkPreferencesFactory create(AppModule module,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new AppModule_ProvideNetworkPreferencesFactory(module, preferencesProvider);
  }

  public static NetworkPreferences provideNetworkPreferences(AppModule instance,
      ScaniaTravelPreferences preferences) {
    return Preconditions.checkNotNull(instance.provideNetworkPreferences(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
