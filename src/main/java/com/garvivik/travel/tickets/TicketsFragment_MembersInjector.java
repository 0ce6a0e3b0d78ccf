/*
 * Sets a TicketsFragment's presenter field, either from a stored provider in injectMembers or
 * directly through the static injectPresenter, which DaggerTicketsComponent calls with its cached
 * presenter.
 */
package com.garvivik.travel.tickets;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TicketsFragment_MembersInjector implements MembersInjector<TicketsFragment> {
  private final Provider<TicketsPresenter> presenterProvider;

  public TicketsFragment_MembersInjector(Provider<TicketsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TicketsFragment> create(Provider<TicketsPresenter> presenterProvider) {
    return new TicketsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TicketsFragment instance) {
    // Fetches from the provider on each call, so whether the fragment gets a shared or new
    // presenter depends on that provider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TicketsFragment instance, TicketsPresenter presenter) {
    instance.presenter = presenter;
  }
}
