/*
 * Creates a NotificationsPresenterImpl from a NotificationsModel taken from the given provider on
 * each get call; the component passes its memoized model provider, so each presenter built there
 * shares one model.
 */
package com.garvivik.travel.notifications;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsPresenterImpl_Factory implements Factory<NotificationsPresenterImpl> {
  private final Provider<NotificationsModel> modelProvider;

  public NotificationsPresenterImpl_Factory(Provider<NotificationsModel> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public NotificationsPresenterImpl get() {
    return newInstance(modelProvider.get());
  }

  public static NotificationsPresenterImpl_Factory create(
      Provider<NotificationsModel> modelProvider) {
    return new NotificationsPresenterImpl_Factory(modelProvider);
  }

  /**
   * Static entry point that skips the provider when the model is already at hand.
   */
  public static NotificationsPresenterImpl newInstance(NotificationsModel model) {
    return new NotificationsPresenterImpl(model);
  }
}
