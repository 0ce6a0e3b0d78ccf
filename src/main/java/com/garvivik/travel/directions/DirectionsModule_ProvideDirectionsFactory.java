/*
 * Supplies Directions by calling the module's provideDirections on every get. The static helper
 * rejects a null result with a NullPointerException carrying a fixed message, so a module that
 * returns null fails at injection time rather than later.
 */
package com.garvivik.travel.directions;

import com.garvivik.travel.repositories.data.Directions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DirectionsModule_ProvideDirectionsFactory implements Factory<Directions> {
  private final DirectionsModule module;

  public DirectionsModule_ProvideDirectionsFactory(DirectionsModule module) {
    this.module = module;
  }

  @Override
  public Directions get() {
    return provideDirections(module);
  }

  public static DirectionsModule_ProvideDirectionsFactory create(DirectionsModule module) {
    return new DirectionsModule_ProvideDirectionsFactory(module);
  }

  public static Directions provideDirections(DirectionsModule instance) {
    return Preconditions.checkNotNull(instance.provideDirections(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
