/*
 * Builds TicketsPresenterImpl from a TicketsModel and the preferences. get() resolves both
 * providers at call time and passes them to newInstance, so each call creates a new presenter.
 * newInstance lets callers that already hold the two objects skip the providers.
 */
package com.garvivik.travel.tickets;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsPresenterImpl_Factory implements Factory<TicketsPresenterImpl> {
  private final Provider<TicketsModel> modelProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public TicketsPresenterImpl_Factory(
      Provider<TicketsModel> modelProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.modelProvider = modelProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TicketsPresenterImpl get() {
    // The model provider is queried before the preferences provider, so the model chain is built
    // first on the first call.
    return newInstance(modelProvider.get(), preferencesProvider.get());
  }

  public static TicketsPresenterImpl_Factory create(
      Provider<TicketsModel> modelProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new TicketsPresenterImpl_Factory(modelProvider, preferencesProvider);
  }

  public static TicketsPresenterImpl newInstance(
      TicketsModel model, ScaniaTravelPreferences preferences) {
    return new TicketsPresenterImpl(model, preferences);
  }
}
