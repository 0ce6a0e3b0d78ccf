/*
 * Wires the map overlay screen's objects from an AppComponent. The builder requires an
 * AppComponent, the constructor stores it and runs initialize once, and initialize chains
 * providers so the presenter depends on the model and a MapEventManager, while the model depends
 * on two repositories read from AppComponent. The model and presenter providers are wrapped in
 * DoubleCheck, so one component instance hands out a single model and a single presenter however
 * many fragments it injects. inject writes that presenter and the AppComponent's preferences into
 * a MapOverlayFragment.
 */
package com.garvivik.travel.mapoverlay;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.mapevent.MapEventManager;
import com.garvivik.travel.repositories.DeparturesRepository;
import com.garvivik.travel.repositories.EBikeStationsRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMapOverlayComponent implements MapOverlayComponent {
    private Provider<DeparturesRepository> departuresRepositoryProvider;

    private Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

    private Provider<MapOverlayModelImpl> mapOverlayModelImplProvider;

    private Provider<MapOverlayModel> bindModelProvider;

    private Provider<MapEventManager> mapEventManagerProvider;

    private Provider<MapOverlayPresenterImpl> mapOverlayPresenterImplProvider;

    private Provider<MapOverlayPresenter> bindPresenterProvider;

    /**
     * Kept after initialize because injectMapOverlayFragment reads preferences from it directly
     * rather than through a provider.
     */
    private final AppComponent appComponent;

    private DaggerMapOverlayComponent(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
        initialize(appComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppComponent appComponentParam) {
        // The adapters are assigned before the model factory is created because create stores the
        // provider references as they are at that moment; a field still null there would be
        // captured as null and fail only when the model is first requested.
        this.departuresRepositoryProvider = new AppComponentDeparturesRepository(appComponentParam);
        this.eBikeStationsRepositoryProvider = new AppComponentEBikeStationsRepository(appComponentParam);
        this.mapOverlayModelImplProvider = MapOverlayModelImpl_Factory.create(departuresRepositoryProvider, eBikeStationsRepositoryProvider);
        // DoubleCheck memoizes the first get() result, so the repositories are fetched and the
        // model built at most once per component; the raw cast lets the implementation's provider
        // stand in for Provider<MapOverlayModel>, hence the unchecked suppression.
        this.bindModelProvider = DoubleCheck.provider((Provider) mapOverlayModelImplProvider);
        this.mapEventManagerProvider = new AppComponentMapEventManager(appComponentParam);
        this.mapOverlayPresenterImplProvider = MapOverlayPresenterImpl_Factory.create(bindModelProvider, mapEventManagerProvider);
        // The presenter is memoized the same way, so the first inject builds the model, then the
        // presenter, and later injections reuse both.
        this.bindPresenterProvider = DoubleCheck.provider((Provider) mapOverlayPresenterImplProvider);
    }

    @Override
    public void inject(MapOverlayFragment mapOverlayFragment) {
        injectMapOverlayFragment(mapOverlayFragment);
    }

    private MapOverlayFragment injectMapOverlayFragment(MapOverlayFragment instance) {
        // Fragments injected by the same component share this presenter; a null preferences value
        // from AppComponent raises a NullPointerException carrying the given message instead of
        // being stored.
        MapOverlayFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
        MapOverlayFragment_MembersInjector.injectPreferences(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        @Deprecated
        public Builder mapOverlayModule(MapOverlayModule mapOverlayModule) {
            // A null module still throws NullPointerException, even though a non-null one has no
            // effect.
            Preconditions.checkNotNull(mapOverlayModule);
            // the module instance is not used
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Rejects null at once, so the failure points at this call rather than at build().
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public MapOverlayComponent build() {
            // Throws IllegalStateException if appComponent(...) was never called, because every
            // provider set up in initialize reads from it.
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerMapOverlayComponent(appComponent);
        }
    }

    /**
     * Adapts AppComponent's departuresRepository() to a Provider: each get() calls through again
     * and turns a null result into a NullPointerException, and the memoized model limits this to
     * one call per component.
     */
    private static class AppComponentDeparturesRepository implements Provider<DeparturesRepository> {
        private final AppComponent appComponent;

        AppComponentDeparturesRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public DeparturesRepository get() {
            return Preconditions.checkNotNull(appComponent.departuresRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter pattern for the e-bike stations repository, also consumed only by the memoized
     * model.
     */
    private static class AppComponentEBikeStationsRepository implements Provider<EBikeStationsRepository> {
        private final AppComponent appComponent;

        AppComponentEBikeStationsRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public EBikeStationsRepository get() {
            return Preconditions.checkNotNull(appComponent.eBikeStationsRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter pattern for MapEventManager; its only consumer is the memoized presenter, so it
     * is called at most once per component.
     */
    private static class AppComponentMapEventManager implements Provider<MapEventManager> {
        private final AppComponent appComponent;

        AppComponentMapEventManager(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MapEventManager get() {
            return Preconditions.checkNotNull(appComponent.mapEventManager(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
