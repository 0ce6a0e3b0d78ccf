/*
 * Sets MainActivity's presenter, position logger and preferences fields from three providers.
 * injectMembers calls get() once on each provider per call and passes the result to the matching
 * static setter. That setter assigns the field directly, so those fields must be reachable from
 * this package.
 */
package com.garvivik.travel.main;

import com.garvivik.travel.navigation.NavigationBarPresenter;
import com.garvivik.travel.pathfinding.PositionLogger;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<NavigationBarPresenter> presenterProvider;

  private final Provider<PositionLogger> positionLoggerProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public MainActivity_MembersInjector(Provider<NavigationBarPresenter> presenterProvider,
      Provider<PositionLogger> positionLoggerProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.presenterProvider = presenterProvider;
    this.positionLoggerProvider = positionLoggerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Only stores the providers; nothing is fetched from them until injectMembers runs.
   */
  public static MembersInjector<MainActivity> create(
      Provider<NavigationBarPresenter> presenterProvider,
      Provider<PositionLogger> positionLoggerProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new MainActivity_MembersInjector(presenterProvider, positionLoggerProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are set in the order presenter, position logger, preferences. If a provider throws,
    // the fields after it stay unset.
    injectPresenter(instance, presenterProvider.get());
    injectPositionLogger(instance, positionLoggerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Static, so a component can set one field with an instance it already holds without going
   * through a provider.
   */
  public static void injectPresenter(MainActivity instance, NavigationBarPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPositionLogger(MainActivity instance, PositionLogger positionLogger) {
    instance.positionLogger = positionLogger;
  }

  public static void injectPreferences(MainActivity instance, ScaniaTravelPreferences preferences) {
    instance.preferences = preferences;
  }
}
