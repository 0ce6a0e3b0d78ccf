/*
 * Creates LineMapModelImpl objects from a SettingsRepository provider, with newInstance for
 * callers that already hold a repository.
 */
package com.garvivik.travel.settings.linemap;

import com.garvivik.travel.repositories.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LineMapModelImpl_Factory implements Factory<LineMapModelImpl> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public LineMapModelImpl_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public LineMapModelImpl get() {
    // No caching here: each get builds a new model and asks the provider for a repository again;
    // the component wraps this factory in DoubleCheck to keep a single model.
    return newInstance(settingsRepositoryProvider.get());
  }

  public static LineMapModelImpl_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new LineMapModelImpl_Factory(settingsRepositoryProvider);
  }

  public static LineMapModelImpl newInstance(SettingsRepository settingsRepository) {
    return new LineMapModelImpl(settingsRepository);
  }
}
