/*
 * Sets a LocationPickerFragment's presenter and mode fields. It works either through stored
 * providers in injectMembers or through the static setters that DaggerLocationPickerComponent
 * calls directly with its cached values.
 */
package com.garvivik.travel.search.locationpicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationPickerFragment_MembersInjector implements MembersInjector<LocationPickerFragment> {
  private final Provider<LocationPickerPresenter> presenterProvider;

  private final Provider<PickerMode> modeProvider;

  public LocationPickerFragment_MembersInjector(
      Provider<LocationPickerPresenter> presenterProvider, Provider<PickerMode> modeProvider) {
    this.presenterProvider = presenterProvider;
    this.modeProvider = modeProvider;
  }

  public static MembersInjector<LocationPickerFragment> create(
      Provider<LocationPickerPresenter> presenterProvider, Provider<PickerMode> modeProvider) {
    return new LocationPickerFragment_MembersInjector(presenterProvider, modeProvider);
  }

  @Override
  public void injectMembers(LocationPickerFragment instance) {
    // Each call to injectMembers calls get on both providers again. Whether the same instances
    // come back depends on the providers passed to create.
    injectPresenter(instance, presenterProvider.get());
    injectMode(instance, modeProvider.get());
  }

  /**
   * Writes the field directly, so the field in LocationPickerFragment must stay visible to this
   * package rather than private.
   */
  public static void injectPresenter(LocationPickerFragment instance,
      LocationPickerPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMode(LocationPickerFragment instance, PickerMode mode) {
    instance.mode = mode;
  }
}
