/*
 * Sets five MapFragment fields by direct assignment, so those fields must be visible from this
 * package. The instance path, injectMembers, draws one value from each provider stored at
 * construction and hands it to the matching static inject method. DaggerMapComponent calls those
 * static methods directly with its own values and does not create this injector.
 */
package com.garvivik.travel.map;

import com.garvivik.travel.pathfinding.PositionLogger;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.threeten.bp.Clock;

public final class MapFragment_MembersInjector implements MembersInjector<MapFragment> {
  private final Provider<MapPresenter> presenterProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<PositionLogger> loggerProvider;

  private final Provider<MapMarkerTagFactory> markerTagFactoryProvider;

  private final Provider<ScaniaTravelPreferences> preferencesProvider;

  public MapFragment_MembersInjector(
      Provider<MapPresenter> presenterProvider,
      Provider<Clock> clockProvider,
      Provider<PositionLogger> loggerProvider,
      Provider<MapMarkerTagFactory> markerTagFactoryProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    this.presenterProvider = presenterProvider;
    this.clockProvider = clockProvider;
    this.loggerProvider = loggerProvider;
    this.markerTagFactoryProvider = markerTagFactoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Only wraps the constructor; the providers are stored without being called, so nothing is
   * fetched until injectMembers.
   */
  public static MembersInjector<MapFragment> create(
      Provider<MapPresenter> presenterProvider,
      Provider<Clock> clockProvider,
      Provider<PositionLogger> loggerProvider,
      Provider<MapMarkerTagFactory> markerTagFactoryProvider,
      Provider<ScaniaTravelPreferences> preferencesProvider) {
    return new MapFragment_MembersInjector(presenterProvider, clockProvider, loggerProvider,
        markerTagFactoryProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(MapFragment instance) {
    // Each call invokes every provider's get() once; whether that yields a new or shared object
    // depends on the provider, such as a DoubleCheck one returning the same presenter.
    injectPresenter(instance, presenterProvider.get());
    injectClock(instance, clockProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectMarkerTagFactory(instance, markerTagFactoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Plain assignment with no null check; injecting again overwrites the previous presenter, and
   * the other inject methods behave the same way.
   */
  public static void injectPresenter(MapFragment instance, MapPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectClock(MapFragment instance, Clock clock) {
    instance.clock = clock;
  }

  public static void injectLogger(MapFragment instance, PositionLogger logger) {
    instance.logger = logger;
  }

  public static void injectMarkerTagFactory(MapFragment instance,
      MapMarkerTagFactory markerTagFactory) {
    instance.markerTagFactory = markerTagFactory;
  }

  public static void injectPreferences(MapFragment instance,
      ScaniaTravelPreferences preferences) {
    instance.preferences = preferences;
  }
}
