/*
 * Fills the preferences field of an already built OnboardingActivity: injectMembers takes one
 * ScaniaTravelPreferences from the provider and hands it to the static injectPreferences, which
 * does the field write.
 */
package com.garvivik.travel.onboarding;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public OnboardingActivity_MembersInjector(Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<OnboardingActivity> create(
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new OnboardingActivity_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    // get() runs on every injection, so whether activities share one preferences object depends on
    // the provider passed in.
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(
      OnboardingActivity instance, ScaniaTravelPreferences preferences) {
    instance.preferences = preferences;
  }
}
