/*
 * Builds the object graph for the map screen. A Builder takes the parent AppComponent, and build()
 * checks that it was set before calling the private constructor, which wires every provider once
 * in initialize. The repository, event-manager and location-manager providers forward to
 * AppComponent and reject null results. They feed MapModelImpl_Factory and
 * MapPresenterImpl_Factory, whose model and presenter are each wrapped in DoubleCheck so that one
 * instance lives as long as the component. inject(MapFragment) then sets the fragment's presenter,
 * plus four values read straight from AppComponent on every call.
 */
package com.garvivik.travel.map;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.mapevent.MapEventManager;
import com.garvivik.travel.repositories.BuildingsRepository;
import com.garvivik.travel.repositories.BusStopRepository;
import com.garvivik.travel.repositories.EBikeStationsRepository;
import com.garvivik.travel.repositories.TripRepository;
import com.garvivik.travel.repositories.VehiclesRepository;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerMapComponent implements MapComponent {
  // Parent component, kept because injectMapFragment reads the clock, logger, tag factory and
  // preferences from it on each injection.
  private final AppComponent appComponent;

  private Provider<BusStopRepository> busStopRepositoryProvider;

  private Provider<VehiclesRepository> vehiclesRepositoryProvider;

  private Provider<BuildingsRepository> buildingsRepositoryProvider;

  private Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

  private Provider<TripRepository> tripRepositoryProvider;

  // Unscoped: each get() builds a new MapModelImpl, pulling repositories from the
  // AppComponent-backed providers.
  private Provider<MapModelImpl> mapModelImplProvider;

  // DoubleCheck over mapModelImplProvider: the first get() creates the model, and later calls
  // (including those from the presenter factory) return that same instance.
  private Provider<MapModel> bindModelProvider;

  private Provider<MapEventManager> mapEventManagerProvider;

  private Provider<ScaniaLocationManager> scaniaLocationManagerProvider;

  private Provider<MapPresenterImpl> mapPresenterImplProvider;

  // Same single-instance wrapping for the presenter, so every fragment injected by this component
  // receives one shared presenter.
  private Provider<MapPresenter> bindPresenterProvider;

  // Private, so instances come only through Builder.build(), which has already rejected a missing
  // appComponent.
  private DaggerMapComponent(AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
    // The provider fields are not final and stay null until this runs, and inject relies on
    // bindPresenterProvider being set.
    initialize(appComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponent appComponentParam) {
    // Order matters: the repository providers must exist before MapModelImpl_Factory.create
    // captures them, and bindModelProvider must exist before the presenter factory is created.
    this.busStopRepositoryProvider = new BusStopRepositoryProvider(appComponentParam);
    this.vehiclesRepositoryProvider = new VehiclesRepositoryProvider(appComponentParam);
    this.buildingsRepositoryProvider = new BuildingsRepositoryProvider(appComponentParam);
    this.eBikeStationsRepositoryProvider = new EBikeStationsRepositoryProvider(appComponentParam);
    this.tripRepositoryProvider = new TripRepositoryProvider(appComponentParam);
    this.mapModelImplProvider =
        MapModelImpl_Factory.create(
            busStopRepositoryProvider,
            vehiclesRepositoryProvider,
            buildingsRepositoryProvider,
            eBikeStationsRepositoryProvider,
            tripRepositoryProvider);
    // The raw cast lets the MapModelImpl provider serve as Provider<MapModel>; nothing is built
    // here, and the model is created lazily on the first presenter request.
    this.bindModelProvider = DoubleCheck.provider((Provider) mapModelImplProvider);
    this.mapEventManagerProvider = new MapEventManagerProvider(appComponentParam);
    this.scaniaLocationManagerProvider = new ScaniaLocationManagerProvider(appComponentParam);
    // The presenter factory receives the cached model provider, not mapModelImplProvider, so
    // presenters share the single model.
    this.mapPresenterImplProvider =
        MapPresenterImpl_Factory.create(
            bindModelProvider, mapEventManagerProvider, scaniaLocationManagerProvider);
    this.bindPresenterProvider = DoubleCheck.provider((Provider) mapPresenterImplProvider);
  }

  @Override
  public void inject(MapFragment mapFragment) {
    injectMapFragment(mapFragment);
  }

  // The presenter is set first; on the first injection this builds the presenter and model,
  // fetching all five repositories. Each later value is checked in turn, and a null from
  // AppComponent throws NullPointerException with the given message, leaving the fields set before
  // it in place.
  private MapFragment injectMapFragment(MapFragment instance) {
    MapFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    MapFragment_MembersInjector.injectClock(
        instance,
        Preconditions.checkNotNull(
            appComponent.clock(), "Cannot return null from a non-@Nullable component method"));
    MapFragment_MembersInjector.injectLogger(
        instance,
        Preconditions.checkNotNull(
            appComponent.positionLogger(), "Cannot return null from a non-@Nullable component method"));
    MapFragment_MembersInjector.injectMarkerTagFactory(
        instance,
        Preconditions.checkNotNull(
            appComponent.mapMarkerTagFactory(),
            "Cannot return null from a non-@Nullable component method"));
    MapFragment_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
    // The returned instance is ignored by inject.
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Accepts a MapModule only to reject null; nothing is stored, and initialize builds the graph
     * without it.
     */
    @Deprecated
    public Builder mapModule(MapModule mapModule) {
      Preconditions.checkNotNull(mapModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Null is rejected at once; calling this again replaces the earlier component.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public MapComponent build() {
      // Throws IllegalStateException if appComponent(...) was never called.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerMapComponent(appComponent);
    }
  }

  // Forwards every get() to AppComponent without caching, so whether the same repository comes
  // back is up to AppComponent; a null result throws NullPointerException.
  private static class BusStopRepositoryProvider implements Provider<BusStopRepository> {
    private final AppComponent appComponent;

    BusStopRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BusStopRepository get() {
      return Preconditions.checkNotNull(
          appComponent.busStopRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  // Same forwarding and null check as BusStopRepositoryProvider, for vehiclesRepository().
  private static class VehiclesRepositoryProvider implements Provider<VehiclesRepository> {
    private final AppComponent appComponent;

    VehiclesRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public VehiclesRepository get() {
      return Preconditions.checkNotNull(
          appComponent.vehiclesRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class BuildingsRepositoryProvider implements Provider<BuildingsRepository> {
    private final AppComponent appComponent;

    BuildingsRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BuildingsRepository get() {
      return Preconditions.checkNotNull(
          appComponent.buildingsRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  // Same forwarding pattern, for eBikeStationsRepository().
  private static class EBikeStationsRepositoryProvider implements Provider<EBikeStationsRepository> {
    private final AppComponent appComponent;

    EBikeStationsRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public EBikeStationsRepository get() {
      return Preconditions.checkNotNull(
          appComponent.eBikeStationsRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class TripRepositoryProvider implements Provider<TripRepository> {
    private final AppComponent appComponent;

    TripRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TripRepository get() {
      return Preconditions.checkNotNull(
          appComponent.tripRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  // Same forwarding pattern, for mapEventManager(); its result feeds the presenter factory.
  private static class MapEventManagerProvider implements Provider<MapEventManager> {
    private final AppComponent appComponent;

    MapEventManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MapEventManager get() {
      return Preconditions.checkNotNull(
          appComponent.mapEventManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  // Same forwarding pattern, for scaniaLocationManager(); its result feeds the presenter factory.
  private static class ScaniaLocationManagerProvider implements Provider<ScaniaLocationManager> {
    private final AppComponent appComponent;

    ScaniaLocationManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ScaniaLocationManager get() {
      return Preconditions.checkNotNull(
          appComponent.scaniaLocationManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
