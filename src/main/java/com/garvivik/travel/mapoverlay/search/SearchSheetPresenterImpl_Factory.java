/*
 * Builds SearchSheetPresenterImpl objects from a single LocationPickerModel provider; get()
 * resolves the provider and passes the model to the constructor through newInstance, creating a
 * new presenter on each call. The one-per-component behaviour comes only from
 * DaggerSearchSheetComponent's DoubleCheck wrapper around this factory.
 */
package com.garvivik.travel.mapoverlay.search;

import com.garvivik.travel.search.locationpicker.LocationPickerModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchSheetPresenterImpl_Factory implements Factory<SearchSheetPresenterImpl> {
    private final Provider<LocationPickerModel> modelProvider;

    public SearchSheetPresenterImpl_Factory(Provider<LocationPickerModel> modelProvider) {
        this.modelProvider = modelProvider;
    }

    @Override
    public SearchSheetPresenterImpl get() {
        return newInstance(modelProvider.get());
    }

    public static SearchSheetPresenterImpl_Factory create(
            Provider<LocationPickerModel> modelProvider) {
        // Only stores the provider; the model is not requested until get().
        return new SearchSheetPresenterImpl_Factory(modelProvider);
    }

    /** Proxies {@link SearchSheetPresenterImpl#SearchSheetPresenterImpl(LocationPickerModel)}. */
    public static SearchSheetPresenterImpl newInstance(LocationPickerModel model) {
        return new SearchSheetPresenterImpl(model);
    }
}
