/*
 * Builds MapOverlayModelImpl objects from a departures repository and an e-bike stations
 * repository held as providers. get() resolves both providers and hands the results to
 * newInstance, which calls the constructor. DaggerMapOverlayComponent wraps this factory in
 * DoubleCheck, so there get() runs at most once per component.
 */
package com.garvivik.travel.mapoverlay;

import com.garvivik.travel.repositories.DeparturesRepository;
import com.garvivik.travel.repositories.EBikeStationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapOverlayModelImpl_Factory implements Factory<MapOverlayModelImpl> {
    private final Provider<DeparturesRepository> departuresRepositoryProvider;

    private final Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

    public MapOverlayModelImpl_Factory(Provider<DeparturesRepository> departuresRepositoryProvider,
            Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider) {
        this.departuresRepositoryProvider = departuresRepositoryProvider;
        this.eBikeStationsRepositoryProvider = eBikeStationsRepositoryProvider;
    }

    @Override
    public MapOverlayModelImpl get() {
        // There is no caching here: every get() resolves both providers in this order and
        // constructs a new model, so any sharing must come from the wrapping provider.
        return newInstance(
                departuresRepositoryProvider.get(), eBikeStationsRepositoryProvider.get());
    }

    public static MapOverlayModelImpl_Factory create(
            Provider<DeparturesRepository> departuresRepositoryProvider,
            Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider) {
        // Only stores the providers; no repository is fetched until get() is called.
        return new MapOverlayModelImpl_Factory(departuresRepositoryProvider, eBikeStationsRepositoryProvider);
    }

    /** Proxies {@link MapOverlayModelImpl#MapOverlayModelImpl(DeparturesRepository, EBikeStationsRepository)}. */
    public static MapOverlayModelImpl newInstance(
            DeparturesRepository departuresRepository,
            EBikeStationsRepository eBikeStationsRepository) {
        return new MapOverlayModelImpl(
                departuresRepository,
                eBikeStationsRepository
        );
    }
}
