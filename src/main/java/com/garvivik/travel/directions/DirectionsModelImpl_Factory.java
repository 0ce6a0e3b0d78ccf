/*
 * Builds a DirectionsModelImpl from a Directions value. get pulls a Directions from the stored
 * provider on each call and passes it to newInstance, so every call yields a new model unless the
 * caller caches the result.
 */
package com.garvivik.travel.directions;

import com.garvivik.travel.repositories.data.Directions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DirectionsModelImpl_Factory implements Factory<DirectionsModelImpl> {
  private final Provider<Directions> directionsProvider;

  public DirectionsModelImpl_Factory(Provider<Directions> directionsProvider) {
    this.directionsProvider = directionsProvider;
  }

  @Override
  public DirectionsModelImpl get() {
    return newInstance(directionsProvider.get());
  }

  public static DirectionsModelImpl_Factory create(Provider<Directions> directionsProvider) {
    return new DirectionsModelImpl_Factory(directionsProvider);
  }

  public static DirectionsModelImpl newInstance(Directions directions) {
    return new DirectionsModelImpl(directions);
  }
}
