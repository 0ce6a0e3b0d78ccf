/*
 * Sets the presenter field of a NotificationsFragment, either from a stored provider through
 * injectMembers or directly through the static injectPresenter that the component calls.
 */
package com.garvivik.travel.notifications;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsFragment_MembersInjector implements MembersInjector<NotificationsFragment> {
  private final Provider<NotificationsPresenter> presenterProvider;

  public NotificationsFragment_MembersInjector(
      Provider<NotificationsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NotificationsFragment> create(
      Provider<NotificationsPresenter> presenterProvider) {
    return new NotificationsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NotificationsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(NotificationsFragment instance,
      NotificationsPresenter presenter) {
    // Plain field assignment: the field must be visible in this package, and a later call replaces
    // any presenter set before.
    instance.presenter = presenter;
  }
}
