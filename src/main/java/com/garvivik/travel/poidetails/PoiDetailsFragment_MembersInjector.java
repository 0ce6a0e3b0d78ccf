/*
 * Sets the presenter field on an existing PoiDetailsFragment. injectMembers takes one
 * PoiDetailsPresenter from its provider and hands it to the static injectPresenter, which
 * DaggerPoiDetailsComponent also calls directly with its cached presenter.
 */
package com.garvivik.travel.poidetails;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PoiDetailsFragment_MembersInjector implements MembersInjector<PoiDetailsFragment> {
  private final Provider<PoiDetailsPresenter> presenterProvider;

  public PoiDetailsFragment_MembersInjector(Provider<PoiDetailsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PoiDetailsFragment> create(
      Provider<PoiDetailsPresenter> presenterProvider) {
    return new PoiDetailsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PoiDetailsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PoiDetailsFragment instance,
      PoiDetailsPresenter presenter) {
    // This is a plain field write that replaces any earlier presenter.
    instance.presenter = presenter;
  }
}
