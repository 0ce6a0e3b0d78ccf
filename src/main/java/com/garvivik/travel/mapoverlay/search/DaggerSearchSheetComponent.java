/*
 * Wires the search sheet's objects from an AppComponent. Ten adapter providers expose AppComponent
 * methods and feed a LocationPickerModelImpl factory, and the resulting model feeds a
 * SearchSheetPresenterImpl factory. Both the model and the presenter are wrapped in DoubleCheck,
 * so each component instance builds at most one of each, lazily, on the first inject. The
 * AppComponent is not kept in a field, so after construction only the adapter providers hold it.
 * inject writes only the presenter into a SearchSheetFragment.
 */
package com.garvivik.travel.mapoverlay.search;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.BuildingsRepository;
import com.garvivik.travel.repositories.BusStopRepository;
import com.garvivik.travel.repositories.CalendarRepository;
import com.garvivik.travel.repositories.EBikeStationsRepository;
import com.garvivik.travel.repositories.FavoritesRepository;
import com.garvivik.travel.repositories.RecentSearchesRepository;
import com.garvivik.travel.repositories.RestaurantsRepository;
import com.garvivik.travel.search.locationpicker.LocationPickerModel;
import com.garvivik.travel.search.locationpicker.LocationPickerModelImpl;
import com.garvivik.travel.search.locationpicker.LocationPickerModelImpl_Factory;
import com.garvivik.travel.util.PermissionHelper;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSearchSheetComponent implements SearchSheetComponent {
    /**
     * Declared first but assigned last in initialize, because the presenter factory needs the
     * memoized model provider to exist already.
     */
    private Provider<SearchSheetPresenterImpl> searchSheetPresenterImplProvider;

    private Provider<SearchSheetPresenter> bindPresenterProvider;

    private Provider<BusStopRepository> busStopRepositoryProvider;

    private Provider<BuildingsRepository> buildingsRepositoryProvider;

    private Provider<RecentSearchesRepository> recentSearchesRepositoryProvider;

    private Provider<FavoritesRepository> favoritesRepositoryProvider;

    private Provider<CalendarRepository> calendarRepositoryProvider;

    private Provider<RestaurantsRepository> restaurantsRepositoryProvider;

    private Provider<EBikeStationsRepository> eBikeStationsRepositoryProvider;

    private Provider<PermissionHelper> permissionHelperProvider;

    private Provider<ScaniaLocationManager> scaniaLocationManagerProvider;

    private Provider<ScaniaTravelPreferences> preferencesProvider;

    private Provider<LocationPickerModelImpl> locationPickerModelImplProvider;

    /**
     * The presenter factory receives this wrapper rather than the raw factory, which is what keeps
     * the model to one per component.
     */
    private Provider<LocationPickerModel> bindModelProvider;

    /**
     * The AppComponent goes only to initialize and is not stored on the component.
     */
    private DaggerSearchSheetComponent(AppComponent appComponentParam) {
        initialize(appComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppComponent appComponentParam) {
        // All ten adapters are created before the model factory because create stores the provider
        // references as they are at that moment; a field still null there would be captured as
        // null and fail on the first model request.
        this.busStopRepositoryProvider = new AppComponentBusStopRepository(appComponentParam);
        this.buildingsRepositoryProvider = new AppComponentBuildingsRepository(appComponentParam);
        this.recentSearchesRepositoryProvider = new AppComponentRecentSearchesRepository(appComponentParam);
        this.favoritesRepositoryProvider = new AppComponentFavoritesRepository(appComponentParam);
        this.calendarRepositoryProvider = new AppComponentCalendarRepository(appComponentParam);
        this.restaurantsRepositoryProvider = new AppComponentRestaurantsRepository(appComponentParam);
        this.eBikeStationsRepositoryProvider = new AppComponentEBikeStationsRepository(appComponentParam);
        this.permissionHelperProvider = new AppComponentPermissionHelper(appComponentParam);
        this.scaniaLocationManagerProvider = new AppComponentScaniaLocationManager(appComponentParam);
        this.preferencesProvider = new AppComponentPreferences(appComponentParam);
        // Nothing is resolved here: the ten AppComponent lookups happen only when the model is
        // first requested through the DoubleCheck wrapper.
        this.locationPickerModelImplProvider = LocationPickerModelImpl_Factory.create(busStopRepositoryProvider,
                buildingsRepositoryProvider,
                recentSearchesRepositoryProvider,
                favoritesRepositoryProvider,
                calendarRepositoryProvider,
                restaurantsRepositoryProvider,
                eBikeStationsRepositoryProvider,
                permissionHelperProvider,
                scaniaLocationManagerProvider,
                preferencesProvider);
        // DoubleCheck memoizes the first get() result under a lock, so even concurrent first
        // requests yield one model; the raw cast lets the implementation's provider serve as
        // Provider<LocationPickerModel>, which is why unchecked warnings are suppressed.
        this.bindModelProvider = DoubleCheck.provider((Provider) locationPickerModelImplProvider);
        this.searchSheetPresenterImplProvider = SearchSheetPresenterImpl_Factory.create(bindModelProvider);
        // Same memoization for the presenter: the first inject builds the model, then the
        // presenter, and each later fragment injected by this component receives that same
        // presenter.
        this.bindPresenterProvider = DoubleCheck.provider((Provider) searchSheetPresenterImplProvider);
    }

    @Override
    public void inject(SearchSheetFragment searchSheetFragment) {
        injectSearchSheetFragment(searchSheetFragment);
    }

    private SearchSheetFragment injectSearchSheetFragment(SearchSheetFragment instance) {
        // Only the presenter is set, matching SearchSheetFragment_MembersInjector, which has no
        // other field to fill.
        SearchSheetFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
        return instance;
    }

    /**
     * Each build() creates a separate component with its own model and presenter, so fragments
     * share these only when injected by the same component.
     */
    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        @Deprecated
        public Builder searchSheetModule(SearchSheetModule searchSheetModule) {
            // A null module still throws NullPointerException, even though a non-null one changes
            // nothing.
            Preconditions.checkNotNull(searchSheetModule);
            // the module instance is not used
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Rejects null at once, so the failure points at this call rather than at build().
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public SearchSheetComponent build() {
            // Throws IllegalStateException when appComponent(...) was never called, because every
            // adapter provider created in initialize reads from it.
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerSearchSheetComponent(appComponent);
        }
    }

    /**
     * Adapter pattern shared by the classes below: each holds the AppComponent, calls one of its
     * methods on every get(), and turns a null result into a NullPointerException carrying the
     * message shown. No adapter caches, so any reuse comes from AppComponent or from the
     * DoubleCheck wrappers.
     */
    private static class AppComponentBusStopRepository implements Provider<BusStopRepository> {
        private final AppComponent appComponent;

        AppComponentBusStopRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public BusStopRepository get() {
            return Preconditions.checkNotNull(appComponent.busStopRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Like the other repository adapters here, it is called at most once per component, since its
     * only consumer is the memoized model.
     */
    private static class AppComponentBuildingsRepository implements Provider<BuildingsRepository> {
        private final AppComponent appComponent;

        AppComponentBuildingsRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public BuildingsRepository get() {
            return Preconditions.checkNotNull(appComponent.buildingsRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class AppComponentRecentSearchesRepository implements Provider<RecentSearchesRepository> {
        private final AppComponent appComponent;

        AppComponentRecentSearchesRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RecentSearchesRepository get() {
            return Preconditions.checkNotNull(appComponent.recentSearchesRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class AppComponentFavoritesRepository implements Provider<FavoritesRepository> {
        private final AppComponent appComponent;

        AppComponentFavoritesRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public FavoritesRepository get() {
            return Preconditions.checkNotNull(appComponent.favoritesRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class AppComponentCalendarRepository implements Provider<CalendarRepository> {
        private final AppComponent appComponent;

        AppComponentCalendarRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CalendarRepository get() {
            return Preconditions.checkNotNull(appComponent.calendarRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class AppComponentRestaurantsRepository implements Provider<RestaurantsRepository> {
        private final AppComponent appComponent;

        AppComponentRestaurantsRepository(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RestaurantsRepository get() {
            return Preconditions.checkNotNull(appComponent.restaurantsRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * This is a separate adapter from the one in DaggerMapOverlayComponent; both read
     * eBikeStationsRepository(), so whether the two screens share one repository instance depends
     * on AppComponent.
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
     * The permission helper reaches the search sheet only as a model dependency, resolved together
     * with the repositories on the first model request.
     */
    private static class AppComponentPermissionHelper implements Provider<PermissionHelper> {
        private final AppComponent appComponent;

        AppComponentPermissionHelper(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PermissionHelper get() {
            return Preconditions.checkNotNull(appComponent.permissionHelper(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class AppComponentScaniaLocationManager implements Provider<ScaniaLocationManager> {
        private final AppComponent appComponent;

        AppComponentScaniaLocationManager(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ScaniaLocationManager get() {
            return Preconditions.checkNotNull(appComponent.scaniaLocationManager(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Preferences reach the search sheet only through the model; unlike the map overlay component,
     * nothing here writes them into the fragment.
     */
    private static class AppComponentPreferences implements Provider<ScaniaTravelPreferences> {
        private final AppComponent appComponent;

        AppComponentPreferences(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ScaniaTravelPreferences get() {
            return Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
