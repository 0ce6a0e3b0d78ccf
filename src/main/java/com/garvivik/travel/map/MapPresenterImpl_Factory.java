/*
 * Builds MapPresenterImpl objects from a MapModel, a MapEventManager and a ScaniaLocationManager.
 * Each is taken from its provider on every get() and passed through newInstance to the
 * constructor. Nothing is cached here; DaggerMapComponent supplies the cached model provider and
 * wraps this factory so one presenter is shared.
 */
package com.garvivik.travel.map;

import com.garvivik.travel.mapevent.MapEventManager;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapPresenterImpl_Factory implements Factory<MapPresenterImpl> {
  private final Provider<MapModel> modelProvider;

  private final Provider<MapEventManager> eventManagerProvider;

  private final Provider<ScaniaLocationManager> locationManagerProvider;

  public MapPresenterImpl_Factory(Provider<MapModel> modelProvider,
      Provider<MapEventManager> eventManagerProvider,
      Provider<ScaniaLocationManager> locationManagerProvider) {
    this.modelProvider = modelProvider;
    this.eventManagerProvider = eventManagerProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public MapPresenterImpl get() {
    // When modelProvider is DoubleCheck-wrapped, every presenter built here gets the same model;
    // the event and location managers are whatever their providers return on this call.
    return newInstance(modelProvider.get(), eventManagerProvider.get(), locationManagerProvider.get());
  }

  public static MapPresenterImpl_Factory create(Provider<MapModel> modelProvider,
      Provider<MapEventManager> eventManagerProvider,
      Provider<ScaniaLocationManager> locationManagerProvider) {
    return new MapPresenterImpl_Factory(modelProvider, eventManagerProvider, locationManagerProvider);
  }

  public static MapPresenterImpl newInstance(MapModel model, MapEventManager eventManager,
      ScaniaLocationManager locationManager) {
    return new MapPresenterImpl(model, eventManager, locationManager);
  }
}
