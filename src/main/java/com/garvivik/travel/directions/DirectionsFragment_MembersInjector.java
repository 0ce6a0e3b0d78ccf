/*
 * Sets a DirectionsFragment's presenter field in one of two ways: injectMembers asks the stored
 * provider on every call, while the static injectPresenter takes a presenter the caller already
 * holds, as the directions component does with its cached one.
 */
package com.garvivik.travel.directions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectionsFragment_MembersInjector implements MembersInjector<DirectionsFragment> {
  private final Provider<DirectionsPresenter> presenterProvider;

  public DirectionsFragment_MembersInjector(Provider<DirectionsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DirectionsFragment> create(
      Provider<DirectionsPresenter> presenterProvider) {
    return new DirectionsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DirectionsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(DirectionsFragment instance,
      DirectionsPresenter presenter) {
    instance.presenter = presenter;
  }
}
