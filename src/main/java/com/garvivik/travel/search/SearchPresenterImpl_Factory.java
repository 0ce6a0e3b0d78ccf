/*
 * Builds SearchPresenterImpl from a model, search options and a location manager: get reads each
 * provider once, in that order, and hands the values to newInstance, which calls the constructor.
 * The factory keeps no instance, so each get yields a new presenter, while the providers passed in
 * decide whether the model and the options are shared.
 */
package com.garvivik.travel.search;

import com.garvivik.travel.search.locationpicker.SearchOptions;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenterImpl_Factory implements Factory<SearchPresenterImpl> {
  private final Provider<SearchModel> modelProvider;

  private final Provider<SearchOptions> searchOptionsProvider;

  private final Provider<ScaniaLocationManager> locationManagerProvider;

  public SearchPresenterImpl_Factory(
      Provider<SearchModel> modelProvider,
      Provider<SearchOptions> searchOptionsProvider,
      Provider<ScaniaLocationManager> locationManagerProvider) {
    this.modelProvider = modelProvider;
    this.searchOptionsProvider = searchOptionsProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public SearchPresenterImpl get() {
    // The model is fetched first, so if that call throws, the search options and the location
    // manager are never requested.
    return newInstance(
        modelProvider.get(), searchOptionsProvider.get(), locationManagerProvider.get());
  }

  public static SearchPresenterImpl_Factory create(
      Provider<SearchModel> modelProvider,
      Provider<SearchOptions> searchOptionsProvider,
      Provider<ScaniaLocationManager> locationManagerProvider) {
    return new SearchPresenterImpl_Factory(modelProvider, searchOptionsProvider, locationManagerProvider);
  }

  /**
   * Proxies {@link SearchPresenterImpl#SearchPresenterImpl(SearchModel, SearchOptions, ScaniaLocationManager)}.
   */
  public static SearchPresenterImpl newInstance(
      SearchModel model,
      SearchOptions searchOptions,
      ScaniaLocationManager locationManager) {
    return new SearchPresenterImpl(model, searchOptions, locationManager);
  }
}
