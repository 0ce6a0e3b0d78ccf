/*
 * Writes a preferences object and a presenter into a LineMapFragment's fields. injectMembers pulls
 * one value from each provider per call, preferences first, while the static helpers let a
 * component assign values it already holds without building providers.
 */
package com.garvivik.travel.settings.linemap;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LineMapFragment_MembersInjector implements MembersInjector<LineMapFragment> {
  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  private final Provider<LineMapPresenter> presenterProvider;

  public LineMapFragment_MembersInjector(
      Provider<ScaniaTravelPreferences> preferencesProviderParam,
      Provider<LineMapPresenter> presenterProviderParam) {
    this.preferencesProvider = preferencesProviderParam;
    this.presenterProvider = presenterProviderParam;
  }

  public static MembersInjector<LineMapFragment> create(
      Provider<ScaniaTravelPreferences> preferencesProviderParam,
      Provider<LineMapPresenter> presenterProviderParam) {
    return new LineMapFragment_MembersInjector(preferencesProviderParam, presenterProviderParam);
  }

  @Override
  public void injectMembers(LineMapFragment instance) {
    // A new get on each provider per call; whether the same objects come back depends on the
    // providers passed to create.
    injectPreferences(instance, preferencesProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPreferences(LineMapFragment instance,
      ScaniaTravelPreferences preferences) {
    // Direct field write, so the fragment's field must be reachable from this package; no null
    // check is made.
    instance.preferences = preferences;
  }

  public static void injectPresenter(LineMapFragment instance, LineMapPresenter presenter) {
    instance.presenter = presenter;
  }
}
