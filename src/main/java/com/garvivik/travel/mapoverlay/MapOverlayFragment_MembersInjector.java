/*
 * Sets a MapOverlayFragment's presenter and preferences fields, either from two stored providers
 * through injectMembers or through the static injectPresenter and injectPreferences helpers, which
 * DaggerMapOverlayComponent calls with values it has already resolved.
 */
package com.garvivik.travel.mapoverlay;

import com.garvivik.travel.prefs.ScaniaTravelPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapOverlayFragment_MembersInjector implements MembersInjector<MapOverlayFragment> {
    private final Provider<MapOverlayPresenter> presenterProvider;

    private final Provider<ScaniaTravelPreferences> preferencesProvider;

    public MapOverlayFragment_MembersInjector(Provider<MapOverlayPresenter> presenterProvider,
            Provider<ScaniaTravelPreferences> preferencesProvider) {
        this.presenterProvider = presenterProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<MapOverlayFragment> create(
            Provider<MapOverlayPresenter> presenterProvider,
            Provider<ScaniaTravelPreferences> preferencesProvider) {
        return new MapOverlayFragment_MembersInjector(presenterProvider, preferencesProvider);
    }

    @Override
    public void injectMembers(MapOverlayFragment instance) {
        // Each injectMembers call asks both providers again, presenter first; whether the fragment
        // gets a shared or a new object depends on the providers passed to create, not on this
        // class.
        injectPresenter(instance, presenterProvider.get());
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectPresenter(MapOverlayFragment instance,
            MapOverlayPresenter presenter) {
        // Plain field write with no null check; it compiles only because the field is visible
        // within this package.
        instance.presenter = presenter;
    }

    public static void injectPreferences(MapOverlayFragment instance,
            ScaniaTravelPreferences preferences) {
        instance.preferences = preferences;
    }
}
