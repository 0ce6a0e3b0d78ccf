/*
 * Supplies CalendarRepository instances built from three providers: an Android Context, a
 * BuildingsRepository and ScaniaTravelPreferences. get() resolves all three and forwards them in
 * constructor order to newInstance. Tests or manual wiring can call newInstance directly with
 * ready objects and skip the providers entirely.
 */
package com.garvivik.travel.repositories;

import android.content.Context;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarRepository_Factory implements Factory<CalendarRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<BuildingsRepository> buildingsRepositoryProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public CalendarRepository_Factory(Provider<Context> contextProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.buildingsRepositoryProvider = buildingsRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public CalendarRepository get() {
    // All three providers are resolved on each call, so a BuildingsRepository that is not scoped
    // elsewhere yields a fresh one, along with its own dependencies, per calendar repository.
    return newInstance(contextProvider.get(), buildingsRepositoryProvider.get(), preferencesProvider.get());
  }

  public static CalendarRepository_Factory create(Provider<Context> contextProvider,
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new CalendarRepository_Factory(contextProvider, buildingsRepositoryProvider, preferencesProvider);
  }

  /**
   * The arguments are passed by position, and their order must match the CalendarRepository
   * constructor.
   */
  public static CalendarRepository newInstance(Context context,
      BuildingsRepository buildingsRepository, ScaniaTravelPreferences preferences) {
    return new CalendarRepository(context, buildingsRepository, preferences);
  }
}
