/*
 * Assigns preferences and a presenter to a NotificationSettingsFragment. injectMembers takes one
 * value from each provider per call, preferences before presenter, and the static helpers let a
 * component pass in values it already holds.
 */
package com.garvivik.travel.settings.notifications;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationSettingsFragment_MembersInjector implements
    MembersInjector<NotificationSettingsFragment> {
  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  private final Provider<NotificationsSettingsPresenter> presenterProvider;

  public NotificationSettingsFragment_MembersInjector(
      Provider<ScaniaTravelPreferences> preferencesProviderParam,
      Provider<NotificationsSettingsPresenter> presenterProviderParam) {
    this.preferencesProvider = preferencesProviderParam;
    this.presenterProvider = presenterProviderParam;
  }

  public static MembersInjector<NotificationSettingsFragment> create(
      Provider<ScaniaTravelPreferences> preferencesProviderParam,
      Provider<NotificationsSettingsPresenter> presenterProviderParam) {
    return new NotificationSettingsFragment_MembersInjector(preferencesProviderParam, presenterProviderParam);
  }

  @Override
  public void injectMembers(NotificationSettingsFragment instance) {
    // If the presenter provider throws, the preferences set just before stay on the fragment; if
    // this first call throws, nothing is set.
    injectPreferences(instance, preferencesProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPreferences(NotificationSettingsFragment instance,
      ScaniaTravelPreferences preferences) {
    // Plain field assignment, so the fragment's field must be visible in this package; no null
    // check is made here.
    instance.preferences = preferences;
  }

  public static void injectPresenter(NotificationSettingsFragment instance,
      NotificationsSettingsPresenter presenter) {
    // Replaces any presenter already stored on the fragment.
    instance.presenter = presenter;
  }
}
