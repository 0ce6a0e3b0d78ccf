/*
 * Fills five fields of an EngineeringSettingsFragment from providers held since construction: the
 * preferences, the ticket, notification and push repositories, and the environment manager.
 * injectMembers asks each provider once per call and hands the value to a matching static setter.
 * Those setters can also be called one at a time with values obtained elsewhere. Nothing is
 * cached, so whether the fragment receives shared or fresh objects depends entirely on the
 * providers passed to create.
 */
package com.garvivik.travel.engineering;

import com.garvivik.travel.network.EnvironmentManager;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.NotificationsRepository;
import com.garvivik.travel.repositories.PushRepository;
import com.garvivik.travel.repositories.TicketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EngineeringSettingsFragment_MembersInjector implements MembersInjector<EngineeringSettingsFragment> {
  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  private final Provider<EnvironmentManager> environmentManagerProvider;

  private final Provider<PushRepository> pushRepositoryProvider;

  /**
   * The providers are stored as given without null checks, so a null provider fails only when
   * injectMembers calls get on it.
   */
  public EngineeringSettingsFragment_MembersInjector(
      Provider<ScaniaTravelPreferences> preferencesProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<EnvironmentManager> environmentManagerProvider,
      Provider<PushRepository> pushRepositoryProvider) {
    this.preferencesProvider = preferencesProvider;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.environmentManagerProvider = environmentManagerProvider;
    this.pushRepositoryProvider = pushRepositoryProvider;
  }

  public static MembersInjector<EngineeringSettingsFragment> create(
      Provider<ScaniaTravelPreferences> preferencesProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<EnvironmentManager> environmentManagerProvider,
      Provider<PushRepository> pushRepositoryProvider) {
    return new EngineeringSettingsFragment_MembersInjector(preferencesProvider, ticketRepositoryProvider, notificationsRepositoryProvider, environmentManagerProvider, pushRepositoryProvider);
  }

  @Override
  public void injectMembers(EngineeringSettingsFragment instance) {
    // The providers are resolved in a fixed order, preferences first and push repository last. If
    // one get throws, the fields before it are already assigned and the ones after it keep their
    // previous values.
    injectPreferences(instance, preferencesProvider.get());
    injectTicketRepository(instance, ticketRepositoryProvider.get());
    injectNotificationsRepository(instance, notificationsRepositoryProvider.get());
    injectEnvironmentManager(instance, environmentManagerProvider.get());
    injectPushRepository(instance, pushRepositoryProvider.get());
  }

  /**
   * Each setter writes the field directly, replaces any earlier value and does not reject null.
   */
  public static void injectPreferences(EngineeringSettingsFragment instance,
      ScaniaTravelPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectTicketRepository(EngineeringSettingsFragment instance,
      TicketRepository ticketRepository) {
    instance.ticketRepository = ticketRepository;
  }

  public static void injectNotificationsRepository(EngineeringSettingsFragment instance,
      NotificationsRepository notificationsRepository) {
    instance.notificationsRepository = notificationsRepository;
  }

  public static void injectEnvironmentManager(EngineeringSettingsFragment instance,
      EnvironmentManager environmentManager) {
    instance.environmentManager = environmentManager;
  }

  public static void injectPushRepository(EngineeringSettingsFragment instance,
      PushRepository pushRepository) {
    instance.pushRepository = pushRepository;
  }
}
