/*
 * Builds NotificationsSettingsPresenterImpl objects from a NotificationsSettingsModel provider,
 * either through get on a created factory or directly with newInstance.
 */
package com.garvivik.travel.settings.notifications;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsSettingsPresenterImpl_Factory implements Factory<NotificationsSettingsPresenterImpl> {
  private final Provider<NotificationsSettingsModel> modelProvider;

  public NotificationsSettingsPresenterImpl_Factory(Provider<NotificationsSettingsModel> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public NotificationsSettingsPresenterImpl get() {
    // A fresh presenter each call, taking whatever model the provider returns; with the
    // component's cached model provider, every presenter built shares that model.
    return newInstance(modelProvider.get());
  }

  public static NotificationsSettingsPresenterImpl_Factory create(
      Provider<NotificationsSettingsModel> modelProvider) {
    return new NotificationsSettingsPresenterImpl_Factory(modelProvider);
  }

  public static NotificationsSettingsPresenterImpl newInstance(NotificationsSettingsModel model) {
    return new NotificationsSettingsPresenterImpl(model);
  }
}
