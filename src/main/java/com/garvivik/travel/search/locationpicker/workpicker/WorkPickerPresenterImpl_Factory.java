/*
 * Builds WorkPickerPresenterImpl objects from a model provider. Each get() resolves the model at
 * that moment and returns a new presenter, so whether presenters share a model depends on the
 * provider given to create().
 */
package com.garvivik.travel.search.locationpicker.workpicker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkPickerPresenterImpl_Factory implements Factory<WorkPickerPresenterImpl> {
  private final Provider<WorkPickerModel> modelProvider;

  public WorkPickerPresenterImpl_Factory(Provider<WorkPickerModel> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public WorkPickerPresenterImpl get() {
    return newInstance(modelProvider.get());
  }

  public static WorkPickerPresenterImpl_Factory create(Provider<WorkPickerModel> modelProvider) {
    return new WorkPickerPresenterImpl_Factory(modelProvider);
  }

  public static WorkPickerPresenterImpl newInstance(WorkPickerModel model) {
    return new WorkPickerPresenterImpl(model);
  }
}
