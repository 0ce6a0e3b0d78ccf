/*
 * Builds SettingsPresenterImpl objects from a model provider, resolving the model on every get()
 * and returning a new presenter each time. Reuse of the model comes only from the provider given
 * to create().
 */
package com.garvivik.travel.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenterImpl_Factory implements Factory<SettingsPresenterImpl> {
  private final Provider<SettingsModel> modelProvider;

  public SettingsPresenterImpl_Factory(Provider<SettingsModel> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public SettingsPresenterImpl get() {
    return newInstance(modelProvider.get());
  }

  public static SettingsPresenterImpl_Factory create(Provider<SettingsModel> modelProvider) {
    return new SettingsPresenterImpl_Factory(modelProvider);
  }

  public static SettingsPresenterImpl newInstance(SettingsModel model) {
    return new SettingsPresenterImpl(model);
  }
}
