/*
 * Builds NotificationsModelImpl from a repository and the clicked Notification. Called directly,
 * get creates a new model each time and reads both dependencies fresh from their providers. The
 * component wraps this factory in DoubleCheck, so there get runs at most once.
 */
package com.garvivik.travel.notifications;

import com.garvivik.travel.repositories.NotificationsRepository;
import com.garvivik.travel.repositories.data.Notification;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsModelImpl_Factory implements Factory<NotificationsModelImpl> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  private final Provider<Notification> clickedNotificationProvider;

  public NotificationsModelImpl_Factory(
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<Notification> clickedNotificationProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.clickedNotificationProvider = clickedNotificationProvider;
  }

  @Override
  public NotificationsModelImpl get() {
    // Both providers are read on every call, so the clicked notification is whatever its provider
    // returns; the component passes a memoized one, so the same Notification is used each time.
    return newInstance(notificationsRepositoryProvider.get(), clickedNotificationProvider.get());
  }

  public static NotificationsModelImpl_Factory create(
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<Notification> clickedNotificationProvider) {
    return new NotificationsModelImpl_Factory(notificationsRepositoryProvider, clickedNotificationProvider);
  }

  /**
   * Lets callers that already hold both values skip the providers and pass them directly.
   */
  public static NotificationsModelImpl newInstance(NotificationsRepository notificationsRepository,
      Notification clickedNotification) {
    return new NotificationsModelImpl(notificationsRepository, clickedNotification);
  }
}
