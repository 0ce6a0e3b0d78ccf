/*
 * Creates LineMapPresenterImpl objects from a LineMapModel provider; create wraps the provider and
 * newInstance builds directly from a model.
 */
package com.garvivik.travel.settings.linemap;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LineMapPresenterImpl_Factory implements Factory<LineMapPresenterImpl> {
  private final Provider<LineMapModel> modelProvider;

  public LineMapPresenterImpl_Factory(Provider<LineMapModel> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public LineMapPresenterImpl get() {
    // Each call builds a new presenter; sharing comes only from the caching provider the component
    // wraps around this factory.
    return newInstance(modelProvider.get());
  }

  public static LineMapPresenterImpl_Factory create(Provider<LineMapModel> modelProvider) {
    return new LineMapPresenterImpl_Factory(modelProvider);
  }

  public static LineMapPresenterImpl newInstance(LineMapModel model) {
    return new LineMapPresenterImpl(model);
  }
}
