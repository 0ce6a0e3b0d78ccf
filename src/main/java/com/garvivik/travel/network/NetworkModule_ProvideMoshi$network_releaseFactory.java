/*
 * Exposes NetworkModule's Moshi provider method as a Factory. The factory holds no state, so
 * create() always returns one shared instance.
 */
package com.garvivik.travel.network;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideMoshi$network_releaseFactory
    implements Factory<Moshi> {
  private static final NetworkModule_ProvideMoshi$network_releaseFactory
      INSTANCE = new NetworkModule_ProvideMoshi$network_releaseFactory();

  @Override
  public Moshi get() {
    // The module method is called on every get(). A null result throws a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        NetworkModule.provideMoshi$network_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Moshi> create() {
    return INSTANCE;
  }
}
