/*
 * Builds SettingsModelImpl objects from a ticket repository provider and a preferences provider.
 * get() resolves both at call time and returns a new model. create() wraps providers into a
 * factory, and newInstance() constructs a model from objects already in hand. Each get() gives a
 * separate model unless a caller caches this factory.
 */
package com.garvivik.travel.settings;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.TicketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsModelImpl_Factory implements Factory<SettingsModelImpl> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public SettingsModelImpl_Factory(
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SettingsModelImpl get() {
    // The ticket repository is resolved before the preferences, and an exception from either
    // leaves no model built.
    return newInstance(ticketRepositoryProvider.get(), preferencesProvider.get());
  }

  public static SettingsModelImpl_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new SettingsModelImpl_Factory(ticketRepositoryProvider, preferencesProvider);
  }

  public static SettingsModelImpl newInstance(
      TicketRepository ticketRepository, ScaniaTravelPreferences preferences) {
    return new SettingsModelImpl(ticketRepository, preferences);
  }
}
