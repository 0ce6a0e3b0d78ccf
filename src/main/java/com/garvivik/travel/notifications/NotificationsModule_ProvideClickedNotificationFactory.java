/*
 * Adapts NotificationsModule.provideClickedNotification to the Factory interface, calling the
 * module method each time get runs; the component memoizes this factory with DoubleCheck, so the
 * module is asked once per component.
 */
package com.garvivik.travel.notifications;

import com.garvivik.travel.repositories.data.Notification;

import dagger.internal.Factory;

public final class NotificationsModule_ProvideClickedNotificationFactory implements Factory<Notification> {
  private final NotificationsModule module;

  public NotificationsModule_ProvideClickedNotificationFactory(NotificationsModule module) {
    this.module = module;
  }

  @Override
  public Notification get() {
    return provideClickedNotification(module);
  }

  public static NotificationsModule_ProvideClickedNotificationFactory create(
      NotificationsModule module) {
    return new NotificationsModule_ProvideClickedNotificationFactory(module);
  }

  /**
   * Static form lets a caller that already holds a module run the provision without a factory.
   */
  public static Notification provideClickedNotification(NotificationsModule instance) {
    return instance.provideClickedNotification();
  }
}
