/*
 * Builds NotificationsSettingsModelImpl objects from a PushRepository provider; create wraps the
 * provider and newInstance serves callers that already hold a repository.
 */
package com.garvivik.travel.settings.notifications;

import com.garvivik.travel.repositories.PushRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsSettingsModelImpl_Factory implements Factory<NotificationsSettingsModelImpl> {
  /**
   * Stored, not resolved: the repository is requested only when get runs.
   */
  private final Provider<PushRepository> notificationsSettingsRepositoryProvider;

  public NotificationsSettingsModelImpl_Factory(Provider<PushRepository> notificationsSettingsRepositoryProvider) {
    this.notificationsSettingsRepositoryProvider = notificationsSettingsRepositoryProvider;
  }

  @Override
  public NotificationsSettingsModelImpl get() {
    // Each call constructs a new model and requests the repository again; one model per component
    // comes from the DoubleCheck the component wraps around this factory.
    return newInstance(notificationsSettingsRepositoryProvider.get());
  }

  public static NotificationsSettingsModelImpl_Factory create(
      Provider<PushRepository> notificationsSettingsRepositoryProvider) {
    return new NotificationsSettingsModelImpl_Factory(notificationsSettingsRepositoryProvider);
  }

  public static NotificationsSettingsModelImpl newInstance(
      PushRepository notificationsSettingsRepository) {
    return new NotificationsSettingsModelImpl(notificationsSettingsRepository);
  }
}
