/*
 * Creates a DirectionsPresenterImpl from a DirectionsModel and a ScaniaLocationManager. get asks
 * each stored provider once, model first, and passes both values to newInstance, while create and
 * the constructor only store the providers.
 */
package com.garvivik.travel.directions;

import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DirectionsPresenterImpl_Factory implements Factory<DirectionsPresenterImpl> {
  private final Provider<DirectionsModel> modelProvider;

  private final Provider<ScaniaLocationManager> locationManagerProvider;

  public DirectionsPresenterImpl_Factory(Provider<DirectionsModel> modelProvider,
      Provider<ScaniaLocationManager> locationManagerProvider) {
    this.modelProvider = modelProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public DirectionsPresenterImpl get() {
    // Nothing is cached here, so each get returns a new presenter. Single-instance behavior
    // depends on the caller wrapping this factory, as the directions component does with
    // DoubleCheck.
    return newInstance(modelProvider.get(), locationManagerProvider.get());
  }

  public static DirectionsPresenterImpl_Factory create(Provider<DirectionsModel> modelProvider,
      Provider<ScaniaLocationManager> locationManagerProvider) {
    return new DirectionsPresenterImpl_Factory(modelProvider, locationManagerProvider);
  }

  public static DirectionsPresenterImpl newInstance(DirectionsModel model,
      ScaniaLocationManager locationManager) {
    return new DirectionsPresenterImpl(model, locationManager);
  }
}
