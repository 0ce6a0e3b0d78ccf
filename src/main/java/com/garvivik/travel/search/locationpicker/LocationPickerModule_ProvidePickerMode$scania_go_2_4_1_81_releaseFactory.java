/*
 * Gets the PickerMode from a LocationPickerModule on each get and rejects null.
 * DaggerLocationPickerComponent caches the result so the fragment and presenter share one value.
 */
package com.garvivik.travel.search.locationpicker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationPickerModule_ProvidePickerMode$scania_go_2_4_1_81_releaseFactory implements Factory<PickerMode> {
  private final LocationPickerModule module;

  public LocationPickerModule_ProvidePickerMode$scania_go_2_4_1_81_releaseFactory(
      LocationPickerModule module) {
    this.module = module;
  }

  @Override
  public PickerMode get() {
    return providePickerMode$scania_go_2_4_1_81_release(module);
  }

  public static LocationPickerModule_ProvidePickerMode$scania_go_2_4_1_81_releaseFactory create(
      LocationPickerModule module) {
    return new LocationPickerModule_ProvidePickerMode$scania_go_2_4_1_81_releaseFactory(module);
  }

  public static PickerMode providePickerMode$scania_go_2_4_1_81_release(
      LocationPickerModule instance) {
    // A null from the module throws NullPointerException with this message. Because the
    // component's DoubleCheck wrapper does not cache a thrown call, a later get retries the
    // module.
    return Preconditions.checkNotNull(instance.providePickerMode$scania_go_2_4_1_81_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
