/*
 * Writes a SearchSheetPresenter into a SearchSheetFragment's presenter field, either from a stored
 * provider through injectMembers or through the static injectPresenter, which
 * DaggerSearchSheetComponent calls directly with its memoized presenter.
 */
package com.garvivik.travel.mapoverlay.search;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSheetFragment_MembersInjector implements MembersInjector<SearchSheetFragment> {
    private final Provider<SearchSheetPresenter> presenterProvider;

    public SearchSheetFragment_MembersInjector(Provider<SearchSheetPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SearchSheetFragment> create(
            Provider<SearchSheetPresenter> presenterProvider) {
        return new SearchSheetFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SearchSheetFragment instance) {
        // Resolves the provider on every call, so whether fragments share a presenter depends on
        // what create was given.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(SearchSheetFragment instance,
            SearchSheetPresenter presenter) {
        instance.presenter = presenter;
    }
}
