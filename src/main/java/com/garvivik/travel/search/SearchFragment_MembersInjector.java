/*
 * Sets a SearchFragment's presenter field, either from a stored Provider through injectMembers or
 * from an instance passed to the static injectPresenter.
 */
package com.garvivik.travel.search;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<SearchPresenter> presenterProvider;

  public SearchFragment_MembersInjector(Provider<SearchPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SearchFragment> create(Provider<SearchPresenter> presenterProvider) {
    return new SearchFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Calls get on every injection, so whether fragments share a presenter depends on the provider
    // passed in.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SearchFragment instance, SearchPresenter presenter) {
    // Assigns the field directly, so SearchFragment must keep presenter visible to this package.
    instance.presenter = presenter;
  }
}
