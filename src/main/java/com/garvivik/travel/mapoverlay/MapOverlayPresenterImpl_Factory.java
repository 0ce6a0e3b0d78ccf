/*
 * Builds MapOverlayPresenterImpl objects from a map overlay model provider and a MapEventManager
 * provider; get() resolves both and passes them to the constructor through newInstance. The model
 * provider DaggerMapOverlayComponent passes in is memoized, so each presenter built there receives
 * the component's single model.
 */
package com.garvivik.travel.mapoverlay;

import com.garvivik.travel.mapevent.MapEventManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapOverlayPresenterImpl_Factory implements Factory<MapOverlayPresenterImpl> {
    private final Provider<MapOverlayModel> modelProvider;

    private final Provider<MapEventManager> eventManagerProvider;

    public MapOverlayPresenterImpl_Factory(Provider<MapOverlayModel> modelProvider,
            Provider<MapEventManager> eventManagerProvider) {
        this.modelProvider = modelProvider;
        this.eventManagerProvider = eventManagerProvider;
    }

    @Override
    public MapOverlayPresenterImpl get() {
        // Resolves the model first, then the event manager, and builds a new presenter on each
        // call.
        return newInstance(modelProvider.get(), eventManagerProvider.get());
    }

    public static MapOverlayPresenterImpl_Factory create(
            Provider<MapOverlayModel> modelProvider, Provider<MapEventManager> eventManagerProvider) {
        return new MapOverlayPresenterImpl_Factory(modelProvider, eventManagerProvider);
    }

    /** Proxies {@link MapOverlayPresenterImpl#MapOverlayPresenterImpl(MapOverlayModel, MapEventManager)}. */
    public static MapOverlayPresenterImpl newInstance(
            MapOverlayModel model,
            MapEventManager eventManager) {
        return new MapOverlayPresenterImpl(model, eventManager);
    }
}
