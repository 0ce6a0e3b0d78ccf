/*
 * Gets the picker's initial Filter from a LocationPickerModule on each get. The result is not
 * cached here; DaggerLocationPickerComponent caches it.
 */
package com.garvivik.travel.search.locationpicker;

import dagger.internal.Factory;

public final class LocationPickerModule_ProvideFilter$scania_go_2_4_1_81_releaseFactory implements Factory<Filter> {
  private final LocationPickerModule module;

  public LocationPickerModule_ProvideFilter$scania_go_2_4_1_81_releaseFactory(
      LocationPickerModule module) {
    this.module = module;
  }

  @Override
  public Filter get() {
    return provideFilter$scania_go_2_4_1_81_release(module);
  }

  public static LocationPickerModule_ProvideFilter$scania_go_2_4_1_81_releaseFactory create(
      LocationPickerModule module) {
    return new LocationPickerModule_ProvideFilter$scania_go_2_4_1_81_releaseFactory(module);
  }

  /**
   * Unlike the PickerMode factory, this one does not wrap the call in checkNotNull. Whatever the
   * module returns, including null, reaches the presenter unchanged.
   */
  public static Filter provideFilter$scania_go_2_4_1_81_release(LocationPickerModule instance) {
    return instance.provideFilter$scania_go_2_4_1_81_release();
  }
}
