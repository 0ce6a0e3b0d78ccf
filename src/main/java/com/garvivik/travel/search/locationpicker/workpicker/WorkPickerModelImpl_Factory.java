/*
 * Builds WorkPickerModelImpl objects from a buildings repository provider and a preferences
 * provider. get() resolves both providers at call time and constructs a fresh model. The static
 * create() wraps providers into a factory, and the static newInstance() constructs a model
 * directly from ready objects. No caching happens here, so every get() yields a new model unless a
 * caller wraps this factory.
 */
package com.garvivik.travel.search.locationpicker.workpicker;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.BuildingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkPickerModelImpl_Factory implements Factory<WorkPickerModelImpl> {
  private final Provider<BuildingsRepository> buildingsRepositoryProvider;

  private final Provider<ScaniaTravelPreferences> scaniaTravelPreferencesProvider;

  public WorkPickerModelImpl_Factory(
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<ScaniaTravelPreferences> scaniaTravelPreferencesProvider) {
    this.buildingsRepositoryProvider = buildingsRepositoryProvider;
    this.scaniaTravelPreferencesProvider = scaniaTravelPreferencesProvider;
  }

  @Override
  public WorkPickerModelImpl get() {
    // The repository provider is queried before the preferences provider on every call, and any
    // failure in either propagates out of get() without a model being made.
    return newInstance(buildingsRepositoryProvider.get(), scaniaTravelPreferencesProvider.get());
  }

  public static WorkPickerModelImpl_Factory create(
      Provider<BuildingsRepository> buildingsRepositoryProvider,
      Provider<ScaniaTravelPreferences> scaniaTravelPreferencesProvider) {
    return new WorkPickerModelImpl_Factory(
        buildingsRepositoryProvider, scaniaTravelPreferencesProvider);
  }

  public static WorkPickerModelImpl newInstance(
      BuildingsRepository buildingsRepository, ScaniaTravelPreferences scaniaTravelPreferences) {
    return new WorkPickerModelImpl(buildingsRepository, scaniaTravelPreferences);
  }
}
