/*
 * Supplies NavigationBarModelImpl instances. get() takes a repository from the stored provider and
 * passes it to newInstance. newInstance builds the model directly and needs no provider. create()
 * only wraps a provider.
 */
package com.garvivik.travel.navigation;

import com.garvivik.travel.repositories.NotificationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationBarModelImpl_Factory implements Factory<NavigationBarModelImpl> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public NavigationBarModelImpl_Factory(
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public NavigationBarModelImpl get() {
    // The provider is read only here, so each call builds a new model on whatever repository the
    // provider returns at that moment.
    return newInstance(notificationsRepositoryProvider.get());
  }

  public static NavigationBarModelImpl_Factory create(
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new NavigationBarModelImpl_Factory(notificationsRepositoryProvider);
  }

  public static NavigationBarModelImpl newInstance(
      NotificationsRepository notificationsRepository) {
    return new NavigationBarModelImpl(notificationsRepository);
  }
}
