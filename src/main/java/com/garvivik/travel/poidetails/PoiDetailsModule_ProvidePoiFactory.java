/*
 * Exposes the Poi held by a PoiDetailsModule. get() calls providePoi on the module given at
 * construction, and the static helper turns a null result into a NullPointerException with the
 * message shown.
 */
package com.garvivik.travel.poidetails;

import com.garvivik.travel.repositories.data.Poi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PoiDetailsModule_ProvidePoiFactory implements Factory<Poi> {
  private final PoiDetailsModule module;

  public PoiDetailsModule_ProvidePoiFactory(PoiDetailsModule module) {
    this.module = module;
  }

  @Override
  public Poi get() {
    return providePoi(module);
  }

  public static PoiDetailsModule_ProvidePoiFactory create(PoiDetailsModule module) {
    return new PoiDetailsModule_ProvidePoiFactory(module);
  }

  public static Poi providePoi(PoiDetailsModule instance) {
    return Preconditions.checkNotNull(
        instance.providePoi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
