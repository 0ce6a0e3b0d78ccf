/*
 * Builds a LocationPickerPresenterImpl from a model, an initial filter, a location manager and a
 * picker mode, each held as a Provider. get resolves all four and passes them to newInstance,
 * which calls the constructor. This factory caches nothing; DaggerLocationPickerComponent wraps it
 * in DoubleCheck so one component yields one presenter.
 */
package com.garvivik.travel.search.locationpicker;

import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationPickerPresenterImpl_Factory implements Factory<LocationPickerPresenterImpl> {
  /**
   * In DaggerLocationPickerComponent this provider is the cached model provider, so every
   * presenter from one component shares one model.
   */
  private final Provider<LocationPickerModel> modelProvider;

  private final Provider<Filter> initialFilterProvider;

  private final Provider<ScaniaLocationManager> locationManagerProvider;

  private final Provider<PickerMode> pickerModeProvider;

  public LocationPickerPresenterImpl_Factory(Provider<LocationPickerModel> modelProvider,
      Provider<Filter> initialFilterProvider,
      Provider<ScaniaLocationManager> locationManagerProvider,
      Provider<PickerMode> pickerModeProvider) {
    this.modelProvider = modelProvider;
    this.initialFilterProvider = initialFilterProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.pickerModeProvider = pickerModeProvider;
  }

  @Override
  public LocationPickerPresenterImpl get() {
    // Getting the model first means the first presenter request also builds the model and all its
    // repository dependencies. The filter, location manager and mode are resolved only after the
    // model exists.
    return newInstance(modelProvider.get(), initialFilterProvider.get(), locationManagerProvider.get(), pickerModeProvider.get());
  }

  public static LocationPickerPresenterImpl_Factory create(
      Provider<LocationPickerModel> modelProvider, Provider<Filter> initialFilterProvider,
      Provider<ScaniaLocationManager> locationManagerProvider,
      Provider<PickerMode> pickerModeProvider) {
    return new LocationPickerPresenterImpl_Factory(modelProvider, initialFilterProvider, locationManagerProvider, pickerModeProvider);
  }

  /**
   * The filter argument is passed on as given, and may be null, since its module factory does no
   * null check. Calling this directly skips providers, which suits building a presenter by hand.
   */
  public static LocationPickerPresenterImpl newInstance(LocationPickerModel model, Filter filter,
      ScaniaLocationManager locationManager, PickerMode mode) {
    return new LocationPickerPresenterImpl(model, filter, locationManager, mode);
  }
}
