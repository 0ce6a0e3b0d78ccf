/*
 * Creates a MapMarkerTagFactory from a Context. get() takes a Context from the provider on every
 * call and builds a new factory with no caching, while newInstance serves callers that already
 * hold a Context.
 */
package com.garvivik.travel.map;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapMarkerTagFactory_Factory implements Factory<MapMarkerTagFactory> {
  private final Provider<Context> contextProvider;

  public MapMarkerTagFactory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MapMarkerTagFactory get() {
    return newInstance(contextProvider.get());
  }

  public static MapMarkerTagFactory_Factory create(Provider<Context> contextProvider) {
    return new MapMarkerTagFactory_Factory(contextProvider);
  }

  public static MapMarkerTagFactory newInstance(Context context) {
    return new MapMarkerTagFactory(context);
  }
}
