/*
 * Builds PoiDetailsPresenterImpl from a PoiDetailsModel and a Poi, fetching the model first and
 * then the Poi on each get(). Every call constructs a new presenter. In DaggerPoiDetailsComponent,
 * the DoubleCheck wrapped around this factory limits it to one presenter per component, and the
 * model and Poi providers passed in are cached the same way.
 */
package com.garvivik.travel.poidetails;

import com.garvivik.travel.repositories.data.Poi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PoiDetailsPresenterImpl_Factory implements Factory<PoiDetailsPresenterImpl> {
  private final Provider<PoiDetailsModel> modelProvider;

  private final Provider<Poi> poiProvider;

  public PoiDetailsPresenterImpl_Factory(Provider<PoiDetailsModel> modelProvider,
      Provider<Poi> poiProvider) {
    this.modelProvider = modelProvider;
    this.poiProvider = poiProvider;
  }

  @Override
  public PoiDetailsPresenterImpl get() {
    return newInstance(modelProvider.get(), poiProvider.get());
  }

  public static PoiDetailsPresenterImpl_Factory create(Provider<PoiDetailsModel> modelProvider,
      Provider<Poi> poiProvider) {
    return new PoiDetailsPresenterImpl_Factory(modelProvider, poiProvider);
  }

  public static PoiDetailsPresenterImpl newInstance(PoiDetailsModel model, Poi poi) {
    return new PoiDetailsPresenterImpl(model, poi);
  }
}
